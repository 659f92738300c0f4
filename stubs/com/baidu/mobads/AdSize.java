package com.baidu.mobads;

/** Stand-in for the Baidu banner ad SDK (outside code): ad sizes in dp. */
public enum AdSize {
	Banner(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
