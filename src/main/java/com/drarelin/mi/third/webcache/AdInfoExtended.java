package com.drarelin.mi.third.webcache;

/**
 * An ad page shown as a dialog. A width or height in pixels, when set, wins over its ratio of the
 * screen.
 */
public class AdInfoExtended extends AdInfo {

	private int dialogMode;
	private double widthRatio;
	private double heightRatio;
	private int width;
	private int height;

	public AdInfoExtended(int category, int id) {
		super(category, id);
	}

	public void setDialogMode(int dialogMode) {
		this.dialogMode = dialogMode;
	}

	public double getWidthRatio() {
		return widthRatio;
	}

	public void setWidthRatio(double widthRatio) {
		this.widthRatio = widthRatio;
	}

	public double getHeightRatio() {
		return heightRatio;
	}

	public void setHeightRatio(double heightRatio) {
		this.heightRatio = heightRatio;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
