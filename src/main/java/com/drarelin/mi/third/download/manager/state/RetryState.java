/*
 * Reports failure through notifyFailure and moves to no further state. It is reached when no
 * thread exists, when the thread stops without finishing, or when validation fails.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.cache.DownloadTask;

public class RetryState extends DownloadState {

    public RetryState(DownloadTask ft) {
        super(ft);
    }

    @Override
    public void exit(Context cxt) {

    }

    @Override
    public void enter(Context cxt) {
        super.enter(cxt);
        try {
            task.notifyFailure();
        } catch (Throwable tr) {
        } finally {
        }
    }
}
