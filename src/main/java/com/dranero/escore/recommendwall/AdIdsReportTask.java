/*
 * Runnable that reports the wall activity's current comma-separated ad id list through
 * ReportService, so WallHandler can run it on its own thread.
 */
package com.dranero.escore.recommendwall;

import com.dranero.escore.sdk.server.ReportService;

class AdIdsReportTask implements Runnable {

  final WallHandler handler ;

  AdIdsReportTask(WallHandler wallHandler) {
      this.handler =wallHandler;
  }

  @Override
  public void run() {
    ReportService.logAction(handler.activity, 6, 0,
                             1, 0, handler.activity.adIds);
  }
}
