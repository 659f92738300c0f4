package com.qq.e.ads;

/** Stand-in for the gdt banner ad SDK (outside code): the ad view's callbacks. */
public interface AdListener {
	void onNoAd();

	void onAdReceiv();
}
