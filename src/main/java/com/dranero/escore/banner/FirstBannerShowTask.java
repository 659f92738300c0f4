/*
 * Posted by showAd to the UI thread: clears the BannerView, adds the new ad layout as its only
 * child and calls showNext.
 */
package com.dranero.escore.banner;

import android.widget.RelativeLayout;

import com.dranero.escore.sdk.view.BannerView;

class FirstBannerShowTask implements Runnable {
	private final BannerView bannerView;
	private final RelativeLayout layout;

	FirstBannerShowTask(BannerView bannerView, RelativeLayout layout) {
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
