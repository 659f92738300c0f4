/*
 * Runs ChunkDownloader on its own thread, with limits on attempts and on waiting for the network.
 * Each loop pass first checks connectivity, sleeping 10 s when offline, and otherwise makes one
 * download attempt. A result of 0 renames the part file to the target and marks the thread done;
 * -1 to -3 stop the loop, and any other result leaves it running for another attempt. MonitorState
 * polls isRunning, isDone and the size getters from another thread while this runs.
 */
package com.drarelin.mi.third.download.cache;

import android.content.Context;

import com.drarelin.mi.third.common.net.ChunkDownloader;
import com.drarelin.mi.third.common.net.NetworkUtil;

import java.io.File;

/**
 * <pre>
 *     @desc   : 文件下载线程类
 * </pre>
 */
public class DownloadThread extends Thread {

    private ChunkDownloader fetcher;
    private int attempts;
    private boolean done;
    private File targetFile;
    private File tempFile;
    private boolean running;
    private int waitCount;
    private int maxAttempts;
    private int maxWaitCount;
    private Context appContext;

    /**
     * Only a positive retries value replaces the default of 5 attempts. running is set here,
     * before start, so startDownloadThread sees the thread as running from the moment it is built.
     */
    public DownloadThread(Context cxt, String strUrl, long totalSize,
                          File tmpFile, File outFile, int retries) {
        attempts = 0;
        done = false;
        running = false;
        waitCount = 0;
        maxAttempts = 5;
        maxWaitCount = 60;
        appContext = cxt.getApplicationContext();
        targetFile = outFile;
        tempFile = tmpFile;
        fetcher = new ChunkDownloader(appContext, strUrl, tempFile, totalSize);
        if (retries > 0) {
            maxAttempts = retries;
        }
        setRunning(true);
    }

    private void setRunning(boolean run) {
        running = run;
    }

    /**
     * Any result other than 0 and -1 to -3 leaves running true, so run makes another attempt.
     */
    private void finishDownload() {
        try {
            switch (fetcher.download()) {
                case -3:
                case -2:
                case -1:
                    setRunning(false);
                    break;
                case 0:
                    tempFile.renameTo(targetFile);
                    done = true;
                    setRunning(false);
                    break;
            }
        } catch (Throwable tr) {
        } finally {
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDone() {
        return done;
    }

    public long getTotalSize() {
        return fetcher.getTotalSize();
    }

    public long getDownloadedSize() {
        return fetcher.getDownloadedSize();
    }

    public int getStatus() {
        return fetcher.getProgress();
    }

    @Override
    public void run() {
        super.run();
        try {
            while (running) {
                // Counts every pass, including passes that made a download attempt. With
                // maxWaitCount 60 and 10 s sleeps, about ten minutes offline ends the loop.
                waitCount++;
                try {
                    if (!NetworkUtil.isNetworkAvailable(appContext)) {
                        Thread.sleep(10000);
                    }
                    // The second check follows the sleep. If the device is still offline, the pass
                    // ends without using an attempt.
                    if (!NetworkUtil.isNetworkAvailable(appContext)) {
                        if (waitCount >= maxWaitCount) {
                            setRunning(false);
                            break;
                        }
                        continue;
                    }
                } catch (Throwable tr) {
                } finally {
                }
                attempts++;
                try {
                    finishDownload();
                } catch (Throwable tr) {
                } finally {
                }
                // With the default of 5, the loop stops after the fifth attempt whatever its
                // result; done stays true if that attempt succeeded.
                if (attempts >= maxAttempts) {
                    setRunning(false);
                    break;
                }
            }
        } catch (Throwable tr) {
        } finally {
        }
    }

}
