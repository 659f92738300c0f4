/*
 * Adapter for the exchange ad. handle() builds an AdView2 for the layout's activity and registers
 * itself as its callback. Whichever callback arrives first, load failure or display, clears
 * enabled, so any later callbacks are ignored. On failure the layout's title and description are
 * set to "0" and an error is recorded. On display a LayoutTask is posted to the layout's main
 * handler, the two ints become the title and description text, and success is reported with type
 * 1.
 */
package com.mj.adapters;

import android.app.Activity;

import com.mj.MjAdapter;
import com.mj.MjLayout;
import com.mj.ad2.AdCallback;
import com.mj.ad2.AdView2;
import com.mj.task.LayoutTask;

public class MjExchangeAdapter extends MjAdapter implements AdCallback {
	private AdView2 exchangeRequest;

	public MjExchangeAdapter(Object layout, Object ration) {
		super(layout, ration);
	}

	@Override
	public final void onLoadFailed(int first, int second) {
		if (this.enabled) {
			// Cleared before the layout check, so the adapter is disabled even when the layout is
			// gone.
			this.enabled = false;
			MjLayout layout = (MjLayout) this.layoutRef.get();
			if (layout != null) {
				String zero = "0";
				layout.adTitle = zero;
				layout.adDescription = zero;
				layout.onRequestAd("1", "");
				layout.setAdInfo("0", "0", "0", "ReceiveAdError or ConncetFail", 1);
			}
		}
	}

	@Override
	public final void onDisplayed(int title, int description) {
		if (this.enabled) {
			this.enabled = false;
			MjLayout layout = (MjLayout) this.layoutRef.get();
			if (layout != null) {
				// The task is posted first, so it runs later on the handler's thread, after the
				// fields below are already set.
				layout.mainHandler.post(new LayoutTask(layout, this.exchangeRequest, 1));
				layout.adTitle = String.valueOf(title);
				layout.adDescription = String.valueOf(description);
				layout.onRequestAd("1", "");
				layout.handleAdResponse("1", "", 1);
			}
		}
	}

	@Override
	public void handle() {
		MjLayout layout = (MjLayout) this.layoutRef.get();
		if (layout != null) {
			// Nothing is built when the layout is gone, so exchangeRequest stays null.
			this.exchangeRequest = new AdView2((Activity) layout.activityRef.get(), layout);
			this.exchangeRequest.setCallback(this);
		}
	}
}
