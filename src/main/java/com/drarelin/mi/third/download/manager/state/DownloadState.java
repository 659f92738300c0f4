/*
 * Base class for the task's states. Each state holds its DownloadTask and records startTime when
 * entered. Every shown subclass calls super.enter first and then picks the next state through
 * task.setState, which calls exit on the old state before entering the new one.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.cache.DownloadTask;

/**
 * <pre>
 *     @desc   : 下载状态基类
 * </pre>
 */
public abstract class DownloadState {

    protected DownloadTask task;
    protected long startTime;

    public DownloadState(DownloadTask ft) {
        task = ft;
    }

    public abstract void exit(Context cxt);

    public void enter(Context cxt) {
        try {
            startTime = System.currentTimeMillis();
        } catch (Throwable tr) {
        } finally {
        }

    }
}
