/*
 * Carries one event from a download state to DownloadTask.dispatchProgress; action picks the
 * notification and defaults to -1, which is ignored.
 */
package com.drarelin.mi.third.download.cache;

/**
 * <pre>
 *     @desc   : 保存线程下载状态信息
 * </pre>
 */
public class ProgressInfo {
    int percent;
    long downloadedBytes;
    long totalBytes;
    long speed;
    int action;

    public ProgressInfo() {
        percent = 0;
        downloadedBytes = 0L;
        speed = 0L;
        totalBytes = 0L;
        action = -1;
    }

}
