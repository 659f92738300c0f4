/*
 * Chooses between watching a download and starting one, based on the part file. A fresh part file,
 * modified within 16 s, leads to ProgressState, which watches it without starting a thread. A
 * stale or missing part file leads to StartState, and a null part file leads to WaitState, which
 * reports failure.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.cache.DownloadTask;

import java.io.File;

public class ExistingFileState extends DownloadState {

    public ExistingFileState(DownloadTask ft) {
        super(ft);
    }

    @Override
    public void exit(Context cxt) {

    }

    @Override
    public void enter(Context cxt) {
        super.enter(cxt);
        try {
            File outFile = task.getPartFile();
            if (outFile == null) {
                task.setState(task.getWaitState());
            } else {
                if (outFile.exists()) {
                    // 是否正在被下载
                    if (task.isPartFileFresh()) {
                        // 正在被下载
                        task.setState(task.getProgressState());
                    } else {
                        // 非正在被下载
                        task.setState(task.getStartState());
                    }
                } else {
                    task.setState(task.getStartState());
                }
            }
        } catch (Throwable tr) {
        } finally {
        }
    }
}
