/*
 * Sends an action-6 report for PlaqueManager.currentInfo. The field is read when the thread runs,
 * not when the task is built, so it reports whichever ad is current then and needs that field to
 * be non-null.
 */
package com.dranero.escore.plaque;

import android.content.Context;

import com.dranero.escore.sdk.server.ReportService;

class PlaqueReportRunnable implements Runnable {

    final PlaquePopupTask manager;

	private final Context context;
	
	PlaqueReportRunnable(PlaquePopupTask manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		ReportService.logAction(context, 6, 
				PlaqueManager.currentInfo.id.intValue(), 
				PlaqueManager.currentInfo.page_type, 
				PlaqueManager.currentInfo.bannerTag, 
				"" + PlaqueManager.currentInfo.id);
	}
	
}
