/*
 * Worker-thread task that fetches the current ad's detail through DetailService and signals the
 * activity's handler: message 0 once detailInfo is set, or message 1 when the result is null.
 */
package com.dranero.escore.sdk.view;

import com.dranero.escore.sdk.http.DetailService;

class LoadDetailRunnable implements Runnable {
	final DetailActivity activity;

	LoadDetailRunnable(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void run() {
		// Assigned before the message is sent, so DetailHandler sees the value when message 0 is
		// handled.
		activity.detailInfo = DetailService.getAdDetail(activity,
				activity.wallInfo.id);
		if (activity.detailInfo != null)
			activity.handler.sendEmptyMessage(0);
		else
			activity.handler.sendEmptyMessage(1);
	}
}
