/*
 * Turns integer message codes into actions on the owning WQAdView, on the thread whose Looper was
 * current when this handler was built. Codes 1005 and 1006 change visibility state. Codes 1002,
 * 1003, 1010, 1008 and 1007 each forward to one adListener callback. Every code ends by calling
 * the base handleMessage.
 */
package com.bravator.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AdMessageHandler extends Handler {
	private WQAdView adView;
	
	AdMessageHandler(WQAdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		boolean visible = true;
		switch (msg.what) {
		case 1005:

			adView.logoView.show();
			// The ad counts as visible only when both the view itself and its window report
			// VISIBLE; if either is hidden, slot 2 is told it is not visible.
			visible = (adView.getVisibility() == View.VISIBLE && adView.getWindowVisibility() == View.VISIBLE);

			// Only slot 2 of adViews is updated; a null array or an empty slot makes this a no-op.
			if (adView.adViews != null && adView.adViews[2] != null) {
				adView.adViews[2].setAdVisible(visible);
			}

			break;

		case 1006:
			adView.setVisibility(View.VISIBLE);

			if (adView.adViews != null && adView.adViews[2] != null) {
				adView.adViews[2].setAdVisible(true);
			}

			break;
		case 1002:
			// With no listener set, the event is dropped rather than queued.
			if (adView.adListener != null) {
				adView.adListener.onWQAdReceived(adView);
			}
			break;

		case 1003:
			if (adView.adListener != null) {
				adView.adListener.onWQAdFailed(adView);
			}
			break;

		case 1010:
			if (adView.adListener != null) {
				adView.adListener.onWQAdView(adView);
			}
			break;

		case 1008:
			if (adView.adListener != null) {
				adView.adListener.onWQAdClick(adView);			
			}
			break;

		case 1007:
			if (adView.adListener != null) {
				adView.adListener.onWQAdDismiss(adView);
			}
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
