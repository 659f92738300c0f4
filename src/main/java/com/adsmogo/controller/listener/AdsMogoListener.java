package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

/**
 * Events of an AdsMogo banner.
 */
public interface AdsMogoListener {
	/** The adapter class for a ration of a custom event platform, or null. */
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum adapterEnum);

	/** A network is asked for an ad. */
	void onRequestAd(String adName);

	/** A network's ad is shown. */
	void onReceiveAd(ViewGroup viewGroup, String adName);

	/** Every ration of the key failed. */
	void onFailedReceiveAd();

	/** The shown ad is touched. */
	void onClickAd(String adName);

	/** The first touch of the shown ad. */
	void onRealClickAd();

	/** The close button is touched: true when the app takes care of closing. */
	boolean onCloseAd();

	/** The banner is closed (setADEnable(false)). */
	void onCloseMogoDialog();
}
