package com.wiyun.offer;

/** Stand-in for the WiYun offer-wall SDK (outside code): callbacks; by default they do nothing. */
public class WiOfferClient {
	public void wyAddCoinsFailed(String error) {
	}

	public void wyCoinsAdded(int total) {
	}

	public void wyCoinsGot(int total) {
	}

	public void wyCoinsUsed(int total) {
	}

	public void wyGetCoinsFailed(String error) {
	}

	public void wyOfferCompleted(String category, String offer, int bonus) {
	}

	public void wyUseCoinsFailed(String error) {
	}
}
