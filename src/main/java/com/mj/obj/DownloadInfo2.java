/*
 * Holds a download URL together with its progress, which starts at 0.
 */
package com.mj.obj;

public final class DownloadInfo2 {
	public double progress = 0;
	public String url;
}
