/*
 * Background loop that picks the next banner index every 10 seconds while bannerInitialized stays
 * true. After each pick it posts a WallScrollTickTask to the activity's handler, so the UI side
 * receives message 8.
 */
package com.dranero.escore.recommendwall;

class WallAutoScrollTask implements Runnable {

    final ShowWallRecommendActivity activity;

    WallAutoScrollTask(ShowWallRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (activity.bannerInitialized) {
                // One banner always gives index 0 and two always give index 1. With four banners
                // and pendingCount starting at 0, the other branches give 2, 3, 0, 1, 2, 3 on
                // successive ticks.
                if (activity.bannerInfos.size() == 1) {
                    activity.pendingCount = 0;
                    activity.bannerIndex = 0;
                } else if (activity.bannerInfos.size() == 2) {
                    activity.pendingCount = 0;
                    activity.bannerIndex = 1;
                } else if (activity.pendingCount == activity.bannerInfos.size() - 2) {
                    activity.pendingCount += 1;
                    activity.bannerIndex = 0;
                } else if (activity.bannerIndex == 0 && activity.pendingCount == activity.bannerInfos.size() - 1) {
                    activity.pendingCount = 0;
                    activity.bannerIndex = 1;
                } else {
                    activity.pendingCount += 1;
                    activity.bannerIndex = activity.pendingCount + 1;
                }
                activity.handler.post(new WallScrollTickTask(this));
                Thread.sleep(10000L);
            }
        } catch (Exception e) {
            // An interrupted sleep also lands here and ends the loop.
            e.printStackTrace();
        }
    }
}
