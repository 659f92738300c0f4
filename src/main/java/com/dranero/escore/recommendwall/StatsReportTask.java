/*
 * Runnable that sends the text of a StringBuffer supplied by RecommendAdListSDK to ReportService
 * with the SDK's context; the buffer is read when run() executes.
 */
package com.dranero.escore.recommendwall;

import com.dranero.escore.sdk.server.ReportService;

class StatsReportTask
  implements Runnable
{
	final  RecommendAdListSDK sdk;
  StatsReportTask(RecommendAdListSDK adListSDK, StringBuffer buffer)
  {
	  sdk = adListSDK;
    this.buffer = buffer;
  }
  private final StringBuffer buffer;

  @Override
  public void run()
  {
    ReportService.logAction(sdk.context, 6, 0, 1, 0, buffer.toString());
  }
}
