package com.bravator.sdk;

/**
 * WQ 广告事件（在主线程回调）
 */
public interface WQAdEventListener {
	void onWQAdReceived(WQAdView adView);

	void onWQAdFailed(WQAdView adView);

	void onWQAdView(WQAdView adView);

	void onWQAdClick(WQAdView adView);

	void onWQAdDismiss(WQAdView adView);
}
