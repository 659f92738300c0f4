/*
 * Runs off the UI thread to report, through ReportService.logAction, the comma-joined ids held in
 * the activity's adIds.
 */
package com.dranero.escore.ninewall;

import com.dranero.escore.sdk.server.ReportService;

class AdRotateTask implements Runnable {

	final WallHandler handler;

	AdRotateTask(WallHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		ReportService.logAction(handler.activity, 6, 0,
				2, 0, handler.activity.adIds);
	}

}
