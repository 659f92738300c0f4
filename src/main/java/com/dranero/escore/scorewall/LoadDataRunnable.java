/*
 * Background load for the next page. It always overwrites activity.pendingAds, but only while
 * activity.state is 1 does it report action 6 for activity.adIds and post PostLoadRunnable to the
 * activity's handler, so the UI update runs on that handler's thread.
 */
package com.dranero.escore.scorewall;

import com.dranero.escore.sdk.server.ReportService;

class LoadDataRunnable implements Runnable {

    final ShowWallActivity activity;

    LoadDataRunnable(ShowWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pendingAds = activity.adListFromServer(ShowWallActivity.instance, ShowWallActivity.listMode, 0, 1);
        // WallScrollListener sets state to 1 before it starts a refresh; under any other state the
        // fetched list is stored but the UI is not updated.
        if (activity.state == 1) {
            ReportService.logAction(activity, 6, 0, 0, 0,
                    activity.adIds);
            activity.handler.post(new PostLoadRunnable(this));
        }
    }
}
