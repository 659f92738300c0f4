/*
 * The auto-scroll loop posts this to the UI thread, where it only sends empty message 8 to the
 * activity's handler.
 */
package com.dranero.escore.scorewall;

class ScrollTickRunnable implements Runnable {
    ScrollTickRunnable(AutoScrollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShowWallActivity.instance.handler.sendEmptyMessage(8);
    }

    final AutoScrollTask task;
}
