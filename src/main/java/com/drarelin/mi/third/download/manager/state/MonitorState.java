/*
 * Polls the task's DownloadThread every 1.5 s on the calling thread and reports progress until the
 * thread ends. A finished download goes to ValidateState; a thread that stopped without finishing,
 * or no thread at all, goes to RetryState. If exit clears running from elsewhere, the loop ends
 * with no next state. The next setState happens only after the loop, so enter blocks for the whole
 * download.
 */
package com.drarelin.mi.third.download.manager.state;

import android.content.Context;

import com.drarelin.mi.third.download.cache.DownloadTask;
import com.drarelin.mi.third.download.cache.DownloadThread;

public class MonitorState extends DownloadState {

    private long lastLength = 0;
    private boolean running = false;

    public MonitorState(DownloadTask ft) {
        super(ft);
    }

    @Override
    public void exit(Context cxt) {
        running = false;
    }

    @Override
    public void enter(Context cxt) {
        super.enter(cxt);
        try {
            running = true;
            DownloadState ds = null;
            while (running) {
                try {
                    DownloadThread dt = task.getThread();
                    if (dt == null) {
                        // Clears running, although the break below leaves the loop anyway.
                        exit(cxt);
                        ds = task.getRetryState();
                        break;
                    } else {
                        if (dt.isDone()) {
                            running = false;
                            ds = task.getValidateState();
                            break;
                        } else if (!dt.isRunning()) {
                            running = false;
                            ds = task.getRetryState();
                            break;
                        } else {
                            long sizeTotal = dt.getTotalSize();
                            long sizeDown = dt.getDownloadedSize();
                            int progress = dt.getStatus();
                            // Converts the bytes gained since the last poll into bytes per second
                            // over the 1500 ms interval. Example: 3,000,000 now and 1,500,000
                            // before give 1,500,000 × 1000 / 1500 = 1,000,000 B/s.
                            long speed = (sizeDown - lastLength) * 1000 / 1500;
                            lastLength = sizeDown;
                            task.reportProgress(progress, speed, sizeTotal, sizeDown);
                        }
                    }
                } catch (Throwable tr) {
                } finally {
                }
                try {
                    Thread.sleep(1500);
                } catch (Throwable tr) {
                } finally {
                }
            }
            if (ds != null) {
                task.setState(ds);
            }
        } catch (Throwable tr) {
        } finally {
        }

    }
}
