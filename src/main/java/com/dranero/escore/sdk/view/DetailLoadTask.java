/*
 * Runs off the UI thread to fetch one entry's detail from the server into the shared DetailSDK. It
 * then signals the SDK's handler: message 0 plus a statistics report on a new thread on success,
 * or message 1 when no detail came back.
 */
package com.dranero.escore.sdk.view;

import android.content.Context;

import com.dranero.escore.sdk.widget.WallInfo;

class DetailLoadTask implements Runnable {
    private final Context context;
    private final WallInfo info;

    DetailLoadTask(DetailSDK sdk, Context context, WallInfo info) {
        this.sdk = sdk;
        this.context = context;
        this.info = info;
    }
    final DetailSDK sdk;

    @Override
    public void run() {
        sdk.info = sdk.detailFromServer(context, info.id);
        // With no handler nothing is sent, whether or not the fetch returned a detail.
        if (sdk.info == null || sdk.mHandler == null) {
            if (sdk.mHandler != null) {
                sdk.mHandler.sendEmptyMessage(1);
            }
        } else {
            sdk.mHandler.sendEmptyMessage(0);
            new Thread(new StatisticsTask(this, context, info)).start();
        }
    }
}
