/*
 * Logs action 7 for the shown ad on a background thread, passing the ad id, the static
 * DetailActivity.adType and the bannerTag, with the id repeated as a string.
 */
package com.dranero.escore.sdk.view;

import com.dranero.escore.sdk.server.ReportService;

class ReportRunnable implements Runnable {
	final DetailHandler handler;

	ReportRunnable(DetailHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		ReportService.logAction(handler.activity, 7,
				handler.activity.wallInfo.id, DetailActivity.adType,
				handler.activity.wallInfo.bannerTag, handler.activity.wallInfo.id
						+ "");
	}
}
