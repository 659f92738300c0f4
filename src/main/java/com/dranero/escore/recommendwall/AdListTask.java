/*
 * Background job that asks RecommendAdListSDK for a page of ads, then signals its handler with
 * message 4 only when ads were buffered.
 */
package com.dranero.escore.recommendwall;

import android.os.Message;

class AdListTask
  implements Runnable
{
  AdListTask(RecommendAdListSDK adListSDK)
  {
	  sdk=adListSDK;
  }
  final RecommendAdListSDK sdk;
  @Override
  public void run()
  {
    this.sdk.adListFromServer(sdk.context, RecommendAdListSDK.instance.pageNumber, 1, 1);
    // Without buffered ads or a handler there is nothing to display, so no message is sent.
    if ((sdk.bufInfos == null) || (sdk.bufInfos.size() <= 0) || (sdk.mHandler == null))
    	return;
    Message msg = new Message();
    msg.what = 4;
    sdk.mHandler.sendMessage(msg);
  }
}
