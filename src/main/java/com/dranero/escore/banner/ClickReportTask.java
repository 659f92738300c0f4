/*
 * Sends one click report for a banner ad on its own thread, passing action 4 with the ad's id,
 * page type, bannerTag and id as text.
 */
package com.dranero.escore.banner;

import android.content.Context;

import com.dranero.escore.sdk.server.ReportService;
import com.dranero.escore.sdk.widget.WallInfo;

class ClickReportTask implements Runnable {
	final BannerItemClickListener owner;
	private final Context context;
	private final WallInfo wallInfo;

	ClickReportTask(BannerItemClickListener bannerItemClickListener, Context context, WallInfo wallInfo) {
		owner = bannerItemClickListener;
		this.context = context;
		this.wallInfo = wallInfo;

	}

	@Override
	public void run() {
		// 广告被点击，点击量数据上报
		ReportService.logAction(context, 4, wallInfo.id, wallInfo.page_type, wallInfo.bannerTag,
				wallInfo.id + "");
	}
}
