/*
 * Callback that InitWallDataRunnable hands to SDK initialisation. On success it ignores the score
 * arguments and loads the first ad page the same way InitWallDataRunnable does, sending message 4
 * only for a non-empty list. On failure it sends message 5, which makes WallMessageHandler finish
 * the activity.
 */
package com.dranero.escore.scorewall;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class ScoreUpdateNotifier implements UpdateScordNotifier {

    final InitWallDataRunnable task;

    ScoreUpdateNotifier(InitWallDataRunnable task) {
        this.task = task;
    }

    @Override
    public void updateScoreSuccess(int payScore, int remainScore, int totalScore, String appSecret) {
        task.activity.pendingAds = task.activity.adListFromServer(ShowWallActivity.instance,
                ShowWallActivity.listMode, 0, 1);
        if (task.activity.pendingAds != null && task.activity.pendingAds.size() > 0) {
            ShowWallActivity.instance.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void updateScoreFailed(int result, int errorCode, String appSecret) {
        ShowWallActivity.instance.handler.sendEmptyMessage(5);
    }
}
