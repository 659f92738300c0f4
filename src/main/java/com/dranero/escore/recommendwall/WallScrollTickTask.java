/*
 * Posted by WallAutoScrollTask to the UI handler; each run only sends message 8 to the current
 * activity's handler.
 */
package com.dranero.escore.recommendwall;

class WallScrollTickTask implements Runnable {
    final WallAutoScrollTask scrollTask;

    WallScrollTickTask(WallAutoScrollTask scrollTask) {
        this.scrollTask = scrollTask;
    }

    @Override
    public void run() {
        ShowWallRecommendActivity.currentActivity.handler
                .sendEmptyMessage(8);
    }
}
