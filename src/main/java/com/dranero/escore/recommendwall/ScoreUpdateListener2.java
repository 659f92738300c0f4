/*
 * Receives the SDK's score-update callbacks that WallInitTask registers and turns them into UI
 * work. On success it loads the current page into the activity's wallInfos and sends handler
 * message 4 when that list is non-empty. On failure it only sends message 5.
 */
package com.dranero.escore.recommendwall;

import com.dranero.escore.sdk.widget.UpdateScordNotifier;

class ScoreUpdateListener2 implements UpdateScordNotifier {
    final WallInitTask owner;

    ScoreUpdateListener2(WallInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void updateScoreSuccess(int arg0, int arg1, int arg2, String arg3) {
        owner.activity.wallInfos = owner.activity.fetchAdList(ShowWallRecommendActivity.currentActivity,
                ShowWallRecommendActivity.currentPage, 1, 1);

        if (owner.activity.wallInfos != null && owner.activity.wallInfos.size() > 0)
            ShowWallRecommendActivity.currentActivity.handler.sendEmptyMessage(4);
    }

    @Override
    public void updateScoreFailed(int arg0, int arg1, String arg2) {
        ShowWallRecommendActivity.currentActivity.handler.sendEmptyMessage(5);
    }
}
