/*
 * On every success callback, shows a plaque at the stored anchor for the stored ad id and passes
 * the SDK's own updateScordNotifier along to that show. Tag and scores are ignored, and failure
 * callbacks do nothing.
 */
package com.dranero.escore.plaque;

import android.view.View;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class PlaqueViewScoreNotifier implements UpdateScordNotifier {

	final PlaqueSDK sdk;

	private final View anchor;
	private final int adId;
	
	PlaqueViewScoreNotifier(PlaqueSDK sdk, View anchor, int adId) {
		this.sdk = sdk;
		this.anchor = anchor;
		this.adId = adId;
	}

	@Override
	public void updateScoreSuccess(int tag, int score, int totalScore, String message) {
		PlaqueManager.showPlaque(sdk.context, anchor, adId, sdk.updateScordNotifier);
	}
	
	@Override
	public void updateScoreFailed(int tag, int errCode, String msg) {}
	
}
