package com.qq.e.ads;

/** Stand-in for the gdt banner ad SDK (outside code): one fetch request. */
public class AdRequest {
	/** Refresh interval in seconds; the stand-in fetches once and does not refresh. */
	int refresh;

	public void setRefresh(int seconds) {
		refresh = seconds;
	}
}
