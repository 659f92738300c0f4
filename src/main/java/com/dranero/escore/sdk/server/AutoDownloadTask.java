/*
 * Runs the score award off the calling thread, then sets isDownload to -1. Both checkInstalled and
 * ResumeTask skip an entry with -1, so the award is not repeated.
 */
package com.dranero.escore.sdk.server;

import android.content.Context;

import com.dranero.escore.sdk.widget.WallInfo;

class AutoDownloadTask implements Runnable {

    private final ScoreService launcher;
    private final Context context;
    private final WallInfo info;

    AutoDownloadTask(ScoreService score, Context context, WallInfo info) {
        this.launcher = score;
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        this.launcher.addScore(this.context, this.info);
        this.info.isDownload = -1;
    }
}
