/*
 * Launches a DownloadThread, or keeps one that is still running, then announces the start through
 * notifyWait and hands over to MonitorState. If the launch throws, it goes to RetryState so
 * failure is reported.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.cache.DownloadTask;

public class StartState extends DownloadState {

    public StartState(DownloadTask ft) {
        super(ft);
    }

    @Override
    public void exit(Context cxt) {

    }

    @Override
    public void enter(Context cxt) {
        super.enter(cxt);
        try {
            if (task.startDownloadThread()) {
                task.notifyWait();
                task.setState(task.getMonitorState());
            } else {
                task.setState(task.getRetryState());
            }
        } catch (Throwable tr) {
        } finally {
        }
    }
}
