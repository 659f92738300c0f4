/*
 * Sends a report with action code 6 and the id, page type and banner tag of the ad AdLoadRunnable
 * just prepared; it runs on its own thread, off the loader's path.
 */
package com.dranero.escore.plaque;

import android.content.Context;

import com.dranero.escore.sdk.server.ReportService;
import com.dranero.escore.sdk.widget.WallInfo;

class LoadReportRunnable implements Runnable {

    final AdLoadRunnable loader;

	private final Context context;
	private final WallInfo info;
	
	LoadReportRunnable(AdLoadRunnable loader, Context context, WallInfo info) {
		this.loader = loader;
		this.context = context;
		this.info = info;
	}

	@Override
	public void run() {
		ReportService.logAction(context, 6, 
				info.id.intValue(), 
				info.page_type, 
				info.bannerTag, 
				"" + info.id);
	}
	
}
