/*
 * Fetches one page of type 0 ads on a background thread, then posts message 4 to the SDK's handler
 * when its buffer holds items and a handler is set.
 */
package com.dranero.escore.scorewall;

import android.os.Message;

class FetchAdsTask implements Runnable {
    FetchAdsTask(ScoreAdListSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.adListFromServer(sdk.context, ScoreAdListSDK.instance.pageNumber, 0, 1);
        if(sdk.bufInfos != null && sdk.bufInfos.size() > 0 && sdk.mHandler != null)
        {
            Message m = new Message();
            m.what = 4;
            sdk.mHandler.sendMessage(m);
        }
    }

    final ScoreAdListSDK sdk;
}
