/*
 * Fetches the current page into wallInfos. Only when loadMode is 1 does it report action 6 for
 * adIds and then post WallLoadFinishTask; in any other mode the adapter is not refreshed and
 * canLoadMore is left unchanged.
 */
package com.dranero.escore.recommendwall;

import com.dranero.escore.sdk.server.ReportService;

class WallLoadTask implements Runnable {
    final ShowWallRecommendActivity activity;

    WallLoadTask(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.wallInfos = activity.fetchAdList(ShowWallRecommendActivity.currentActivity, ShowWallRecommendActivity.currentPage,
                1, 1);

        if (activity.loadMode == 1) {
            ReportService.logAction(activity, 6, 0, 1, 0,
                    activity.adIds);

            activity.handler.post(new WallLoadFinishTask(this));
        }
    }
}
