/*
 * Posted by showAd to the UI thread after the animation index wraps: clears the BannerView, adds
 * the new layout and calls showNext.
 */
package com.dranero.escore.banner;

import android.widget.RelativeLayout;

import com.dranero.escore.sdk.view.BannerView;

class NextBannerShowTask implements Runnable {
	private final BannerView bannerView;
	private final RelativeLayout layout;

	NextBannerShowTask(BannerView bannerView, RelativeLayout layout) {
		this.bannerView = bannerView;
		this.layout = layout;
	}

	@Override
	public void run() {
		bannerView.removeAllViews();
		bannerView.addView(this.layout);
		bannerView.showNext();
	}
}
