package com.mj;

import android.view.View;

import java.util.Calendar;

/**
 * The close button: hides the ad and its button. canShowAd then holds the next ad back for
 * MjSettings.timeoutMillis.
 */
final class AdCloseListener implements View.OnClickListener {
	private MjLayout layout;

	AdCloseListener(MjLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.removeCloseButton();
		((View) layout.layoutRef.get()).setVisibility(View.GONE);
		layout.lastShowTime = Calendar.getInstance().getTimeInMillis();
		layout.pendingShow = true;
	}
}
