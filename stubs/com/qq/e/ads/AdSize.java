package com.qq.e.ads;

/** Stand-in for the GuangDianTong (gdt) banner ad SDK (outside code): ad sizes in dp. */
public enum AdSize {
	BANNER(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
