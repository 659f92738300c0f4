/*
 * Bridges SDK initialization to banner loading: success starts BannerLoader with the SDK's stored
 * context and host notifier, while failure does nothing, so no banner starts.
 */
package com.dranero.escore.banner;

import com.dranero.escore.sdk.view.BannerView;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class BannerScoreNotifier implements UpdateScordNotifier {

	final BannerSDK sdk;
	private final BannerView bannerView;

	BannerScoreNotifier(BannerSDK bannerSDK, BannerView bannerView) {
		sdk = bannerSDK;
		this.bannerView = bannerView;
	}

	@Override
	public void updateScoreSuccess(int type, int status, int score, String message) {
		BannerLoader.startLoading(sdk.context, bannerView, 0, sdk.updateScordNotifier);

	}

	@Override
	public void updateScoreFailed(int type, int status, String message) {
		
	}

}
