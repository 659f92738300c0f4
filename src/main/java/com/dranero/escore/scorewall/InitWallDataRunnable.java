/*
 * Background task that loads the first batch of wall ads and reports the outcome to the activity's
 * handler. With a non-empty device UUID and app id it fetches at once. Otherwise it branches on
 * SdkConfig.initState: 0 starts SDK initialisation and leaves the fetch to ScoreUpdateNotifier, 2
 * polls until initialisation leaves that state, and 1 fetches directly. Every fetch stores its
 * result in activity.pendingAds, but only a non-empty list sends message 4, which makes
 * WallMessageHandler append it to the adapter; an empty or null result sends nothing.
 */
package com.dranero.escore.scorewall;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.util.DeviceUtil;

/**
 * ScoreWall数据获取的线程
 *
 */
class InitWallDataRunnable implements Runnable {

    final ShowWallActivity activity;

    InitWallDataRunnable(ShowWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (DeviceUtil.getUuid(activity) != null
                    && !DeviceUtil.getUuid(activity).equals("") && SdkConfig.appId != null
                    && !SdkConfig.appId.equals("")) {
                activity.pendingAds = activity.adListFromServer(ShowWallActivity.instance, ShowWallActivity.listMode, 0, 1);
                if (activity.pendingAds != null && activity.pendingAds.size() > 0) {
                    ShowWallActivity.instance.handler.sendEmptyMessage(4);
                }
            } else if (SdkConfig.initState == 0) {
                try {
                    // Initialisation reports back through ScoreUpdateNotifier, which fetches on
                    // success or sends message 5 on failure; this thread does no fetch on this
                    // path.
                    YjfSDK.getInstance(activity, new ScoreUpdateNotifier(this)).initInstance("", "", "", "");
                } catch (Exception e) {
                    // Message 5 makes WallMessageHandler clear the loading flag and finish the
                    // activity.
                    ShowWallActivity.instance.handler.sendEmptyMessage(5);
                }
            } else if (SdkConfig.initState == 2) {
                //开始初始化，等待初始化完成
                while (SdkConfig.initState == 2) {
                    try {
                        // Polls once a second with no time limit. An interruption is swallowed, so
                        // the loop keeps waiting until initState changes.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
                // If initialisation ends in any state other than 1, nothing is fetched and no
                // message is sent.
                if (SdkConfig.initState == 1) {
                    activity.pendingAds = activity.adListFromServer(ShowWallActivity.instance, ShowWallActivity.listMode, 0, 1);
                    if (activity.pendingAds != null && activity.pendingAds.size() > 0) {
                        ShowWallActivity.instance.handler.sendEmptyMessage(4);
                    }
                }
            } else if (SdkConfig.initState == 1) {
                // Reached when the UUID or app id is missing but initialisation already reports 1;
                // an initState outside 0 to 2 matches no branch and does nothing.
                activity.pendingAds = activity.adListFromServer(ShowWallActivity.instance, ShowWallActivity.listMode, 0, 1);
                if (activity.pendingAds != null && activity.pendingAds.size() > 0) {
                    ShowWallActivity.instance.handler.sendEmptyMessage(4);
                }
            }
        } catch (Exception exc) {
            // Any exception, including one thrown by a fetch, ends here with only a log line, so
            // the handler gets no message.
            LogUtil.error("[ERR]", "initWallData: " + exc);
        }
    }
}
