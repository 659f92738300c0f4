/*
 * Sends one display report for a shown banner ad on its own thread, passing action 6 with the ad's
 * id, page type, bannerTag and id as text.
 */
package com.dranero.escore.banner;

import android.content.Context;

import com.dranero.escore.sdk.server.ReportService;
import com.dranero.escore.sdk.widget.WallInfo;

class ShowReportTask implements Runnable {
	private final Context context;
	private final WallInfo wallInfo;

	ShowReportTask(Context context, WallInfo wallInfo) {
		this.context = context;
		this.wallInfo = wallInfo;
	}

	@Override
	public void run() {
		ReportService.logAction(context, 6, wallInfo.id, wallInfo.page_type, wallInfo.bannerTag,
				wallInfo.id + "");
	}
}
