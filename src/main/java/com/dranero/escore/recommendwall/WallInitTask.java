/*
 * Loads the first ad list for ShowWallRecommendActivity, first making sure the SDK is initialised
 * when no device UUID is stored. Depending on SdkConfig.initState it starts initialisation, after
 * which ScoreUpdateListener2 does the fetch; or it waits out an initialisation in progress; or it
 * fetches at once. A non-empty result is announced with handler message 4. Any exception is
 * logged, not rethrown.
 */
package com.dranero.escore.recommendwall;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.util.DeviceUtil;

class WallInitTask implements Runnable {
    final ShowWallRecommendActivity activity;

    WallInitTask(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no UUID, initState values other than 0, 1 and 2 end the task without fetching or
        // sending a message.
        try {
            // 检测用户信息是否存在。
            if (DeviceUtil.getUuid(activity) == null || DeviceUtil.getUuid(activity).equals("")) {
                // 如果状态码为未初始化，则再次初始化。
                if (SdkConfig.initState == 0) {
                    try {
                        // The listener passed here fetches the list once the score update
                        // succeeds; an exception thrown by this call itself is reported as message
                        // 5.
                        YjfSDK.getInstance(activity, new ScoreUpdateListener2(this)).initInstance(
                                "", "", "", "");
                    } catch (Exception e) {
                        ShowWallRecommendActivity.currentActivity.handler.sendEmptyMessage(5);
                    }
                } else if (SdkConfig.initState == 2) {
                    // 如果状态码为初始化中，则查询状态。
                    while (SdkConfig.initState == 2) {
                        // Polls once a second until another thread changes initState; sleep
                        // failures are ignored, so the wait keeps going.
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {

                        }
                    }

                    // 重新获取状态，如果准备就绪，则查询列表。
                    if (SdkConfig.initState == 1) {
                        activity.wallInfos = activity.fetchAdList(
                                ShowWallRecommendActivity.currentActivity, ShowWallRecommendActivity.currentPage, 1, 1);

                        if (activity.wallInfos != null && activity.wallInfos.size() > 0)
                            ShowWallRecommendActivity.currentActivity.handler.sendEmptyMessage(4);
                    }
                } else if (SdkConfig.initState == 1) {
                    // 如果状态码为初始化成功，则查询列表。
                    activity.wallInfos = activity.fetchAdList(
                            ShowWallRecommendActivity.currentActivity, ShowWallRecommendActivity.currentPage, 1, 1);

                    if (activity.wallInfos != null && activity.wallInfos.size() > 0)
                        ShowWallRecommendActivity.currentActivity.handler.sendEmptyMessage(4);
                }
            } else {
                // A stored UUID skips every initState check and fetches directly.
                activity.wallInfos = activity.fetchAdList(
                        ShowWallRecommendActivity.currentActivity, ShowWallRecommendActivity.currentPage, 1, 1);

                if (activity.wallInfos != null && activity.wallInfos.size() > 0)
                    ShowWallRecommendActivity.currentActivity.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "initWallData: " + e);
        }
    }
}
