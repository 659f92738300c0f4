/*
 * Plain settings holder with public fields: colour channels default to 0xFF, alpha and offsets to
 * 0 and font size to 30, and the text fields start as empty strings rather than null.
 */
package com.mj.obj;

public final class AdConfig {
	public int red = 0xFF;
	public int green = 0xFF;
	public int blue = 0xFF;
	public int offsetX = 0;
	public int offsetY = 0;
	public int alpha = 0x00;
	public int fontSize = 30;
	public int shadowX = 0;
	public int shadowY = 0;
	public double ratioX = 0D;
	public double ratioY = 0D;
	public int mode = 0;
	public String text = "";
	public String hint = "";
	public String prefix = "";
	public String suffix = "";
	public boolean looping;
	public int cycleMode = 0;
	public int locationEnabled = 0;
	public int paddingLeft = 0;
	public int paddingTop = 0;
	public int paddingRight = 0;
	public int paddingBottom = 0;
}
