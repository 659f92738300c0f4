/*
 * Sends a click report for one ad, with action code 4 and the ad's id, page type and banner tag;
 * AdClickListener runs it on its own thread so the request stays off the UI thread.
 */
package com.dranero.escore.plaque;

import android.content.Context;

import com.dranero.escore.sdk.server.ReportService;
import com.dranero.escore.sdk.widget.WallInfo;

class AdClickReportRunnable implements Runnable {

    final AdClickListener clicker;

	private final Context context;
	private final WallInfo info;
	
	AdClickReportRunnable(AdClickListener clicker, Context context, WallInfo info) {
		this.clicker = clicker;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		ReportService.logAction(context, 4, 
				info.id.intValue(), 
				info.page_type, 
				info.bannerTag, 
				"" + info.id);
	}
	
}
