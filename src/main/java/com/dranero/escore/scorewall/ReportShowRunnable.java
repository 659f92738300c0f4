/*
 * Sends the action-6 report for the activity's current adIds. WallMessageHandler starts it on a
 * new thread, so the report call stays off the handler's thread.
 */
package com.dranero.escore.scorewall;

import com.dranero.escore.sdk.server.ReportService;

class ReportShowRunnable implements Runnable {

    final WallMessageHandler handler;

    ReportShowRunnable(WallMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ReportService.logAction(handler.activity, 6, 0, 0, 0, handler.activity.adIds);
    }
}
