package com.vpon.adon.android;

/**
 * Stand-in for the Vpon ad SDK (outside code): the banner's result callbacks.
 */
public interface AdListener {
	void onRecevieAd(AdView view);

	void onFailedToRecevieAd(AdView view);
}
