/*
 * Preloads a plaque for the stored ad id, using the SDK's context, on every success callback; tag,
 * scores and message are ignored, and failure callbacks do nothing.
 */
package com.dranero.escore.plaque;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class PlaqueSdkScoreNotifier implements UpdateScordNotifier {

	final PlaqueSDK sdk;

	private final int adId;
	
	PlaqueSdkScoreNotifier(PlaqueSDK sdk, int adId) {
		this.sdk = sdk;
		this.adId = adId;
	}

	@Override
	public void updateScoreSuccess(int tag, int score, int totalScore,String message) {
		PlaqueManager.preloadPlaque(sdk.context, adId);
	}
	
	@Override
	public void updateScoreFailed(int tag, int errCode, String msg) {}
	
}
