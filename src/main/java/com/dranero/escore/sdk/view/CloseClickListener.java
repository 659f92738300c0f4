/*
 * Click handler that finishes the owning DetailActivity; it is attached to the title bar's close
 * button.
 */
package com.dranero.escore.sdk.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final DetailActivity activity;

	CloseClickListener(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
