/*
 * Runs one file download as an AsyncTask driven by a chain of DownloadState objects. The
 * constructor creates the target's missing parent directories, names a sibling part file, and
 * starts in InitState; doInBackground enters that state. Each state then moves the task on through
 * setState, which exits the old state and enters the new one on the same thread, so the whole
 * chain runs nested inside one background call. States report through publishProgress, and
 * onProgressUpdate hands each ProgressInfo to dispatchProgress, which turns its action code into a
 * DownloadManager notification on the UI thread.
 */
package com.drarelin.mi.third.download.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FileValidator;
import com.drarelin.mi.third.download.manager.state.CompleteCheckState;
import com.drarelin.mi.third.download.manager.state.DownloadState;
import com.drarelin.mi.third.download.manager.state.ExistingFileState;
import com.drarelin.mi.third.download.manager.state.InitState;
import com.drarelin.mi.third.download.manager.state.MonitorState;
import com.drarelin.mi.third.download.manager.state.ProgressState;
import com.drarelin.mi.third.download.manager.state.RetryState;
import com.drarelin.mi.third.download.manager.state.StartState;
import com.drarelin.mi.third.download.manager.state.ValidateState;
import com.drarelin.mi.third.download.manager.state.WaitState;

import java.io.File;

/**
 * <pre>
 *     @desc   : 维持下载状态
 * </pre>
 */
public class DownloadTask extends AsyncTask {

    /**
     * ensureDirectory must run before the part file is named; cxt must be non-null because its
     * application context is kept. Example: target /a/b.apk gives part file /a/b.apk.ymtf.
     */
    public DownloadTask(Context cxt, DownloadTask2 fi, File target, FileValidator sf) {
        super();
        file = target;
        ensureDirectory(file);
        partFile = new File(file.getPath() + ".ymtf");
        verifier = sf;
        appContext = cxt.getApplicationContext();
        info = fi;
        progress = new ProgressInfo();
        currentState = createInitialState();
    }

    /**
     * True only when the part file exists and was modified less than 16000 ms ago, e.g. 10 s ago
     * gives true and 20 s ago gives false; any exception gives false. ExistingFileState and
     * ProgressState use it to judge whether the part file is still being written.
     */
    public boolean isPartFileFresh() {
        boolean bRet = false;
        try {
            if (partFile != null && partFile.exists()) {
                long now = System.currentTimeMillis();
                long lastModified = partFile.lastModified();
                long interval = now - lastModified;
                if (interval < 16000L) {
                    bRet = true;
                }
            }
        } catch (Throwable tr) {
        } finally {
        }
        return bRet;
    }

    private File file;
    private File partFile;
    private DownloadTask2 info;
    private FileValidator verifier;
    private Context appContext;

    /**
     * Nothing shown sets this to false; setState enters the new state only while it is true.
     */
    private boolean active = true;

    /**
     * Entered by runCurrentState and replaced by setState; it is the state the chain is currently
     * in.
     */
    private DownloadState currentState;
    /**
     * Null until startDownloadThread runs; MonitorState treats a null thread as a failure and
     * moves to RetryState.
     */
    private DownloadThread downloadThread;
    private InitState initState;
    private CompleteCheckState completeCheckState;
    private MonitorState monitorState;
    private RetryState retryState;
    private ValidateState validateState;
    private StartState startState;
    private WaitState waitState;
    private ExistingFileState existingFileState;
    private ProgressState progressState;

    /**
     * Reused for every progress report, while the notify methods each build a fresh ProgressInfo.
     */
    private ProgressInfo progress;

    /**
     * Action codes map as follows: 0 and 3 both report success, 1 reports a start, 2 reports
     * bytes, percent and speed, and 4 reports failure. The default -1 and any other code do
     * nothing. Exceptions thrown by the manager are swallowed.
     */
    private void dispatchProgress(ProgressInfo info) {
        try {
            if (info == null) return;
            switch (info.action) {
                case 0:
                    // 下载完成
                    DownloadManager.getInstance().notifyTaskSucceeded(this.info, file);
                    break;
                case 1:
                    // 开始下载
                    DownloadManager.getInstance().notifyTaskStarted(this.info);
                    break;
                case 2:
                    // 下载进度
                    DownloadManager.getInstance().notifyTaskProgress(this.info, info.downloadedBytes,
                            info.totalBytes, info.percent, info.speed);
                    break;
                case 3:
                    // 已有文件校验通过
                    DownloadManager.getInstance().notifyTaskSucceeded(this.info, file);
                    break;
                case 4:
                    // 下载失败
                    DownloadManager.getInstance().notifyTaskFailed(this.info, file);
                    break;
            }
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * Parent directories are created only when the file itself is missing; the result of mkdirs is
     * ignored.
     */
    private void ensureDirectory(File file) {
        try {
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * Uses the same lazy, synchronized pattern as the other state getters, so one task always has
     * a single InitState.
     */
    private synchronized DownloadState createInitialState() {
        if (initState == null) {
            initState = new InitState(this);
        }
        return initState;
    }

    public File getPartFile() {
        return partFile;
    }

    /**
     * Returns only after the nested setState chain ends in a state whose enter returns without
     * moving on, such as RetryState, WaitState, or a success notification.
     */
    protected Void runCurrentState(Void... params) {
        try {
            if (currentState != null) {
                currentState.enter(appContext);
            }
        } catch (Throwable tr) {
        } finally {
        }
        return null;
    }

    /**
     * The same ProgressInfo object is published every time. A dispatch that runs on the UI thread
     * after a later call therefore reads the later values.
     */
    public void reportProgress(int percent, long speed, long totalSize, long downloadedSize) {
        try {
            if (progress == null) {
                progress = new ProgressInfo();
            }
            progress.action = 2;
            progress.percent = percent;
            progress.downloadedBytes = downloadedSize;
            progress.speed = speed;
            progress.totalBytes = totalSize;
            publishProgress(new ProgressInfo[]{progress});
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * exit runs before the new state is assigned, and enter runs synchronously on the caller's
     * thread. For example, InitState.enter calls setState(ExistingFileState), which calls
     * setState(StartState), and so on, with each frame returning only after the rest of the chain.
     * If exit or enter throws, currentState stays set to s.
     */
    public void setState(DownloadState s) {
        try {
            if (currentState != null) {
                currentState.exit(appContext);
            }
            currentState = s;
            if (currentState != null && active) {
                currentState.enter(appContext);
            }
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * Dispatches the events in array order; a null array is ignored.
     */
    protected void handleProgress(ProgressInfo... progresses) {
        super.onProgressUpdate(progresses);
        if (progresses != null) {
            try {
                for (int i = 0; i < progresses.length; i++) {
                    dispatchProgress(progresses[i]);
                }
            } catch (Throwable tr) {
            } finally {
            }
        }
    }

    public File getTargetFile() {
        return file;
    }

    public DownloadTask2 getInfo() {
        return info;
    }

    public DownloadThread getThread() {
        return downloadThread;
    }

    @Override
    protected Object doInBackground(Object[] p1) {
        return runCurrentState((Void[]) p1);
    }

    public FileValidator getVerifier() {
        return verifier;
    }

    /**
     * Returns true at once if the existing thread still reports running. Otherwise it builds a new
     * DownloadThread allowing 5 attempts and starts it. It returns false only when something
     * throws, for example a null info.
     */
    public boolean startDownloadThread() {
        boolean bRet = false;
        try {
            do {
                if (downloadThread != null && downloadThread.isRunning()) {
                    bRet = true;
                    break;
                }
                File tmpFile = getPartFile();
                // File.length is 0 for a missing file, so a fresh download passes 0 and a resumed
                // one passes the bytes already in the part file.
                long totalSize = tmpFile.length() > 0 ? tmpFile.length() : 0L;
                downloadThread = new DownloadThread(appContext, info.getUrl(),
                        totalSize,
                        tmpFile, file, 5);
                downloadThread.start();
                bRet = true;

            } while (false);
        } catch (Throwable tr) {
        } finally {
        }
        return bRet;
    }

    /**
     * Each state getter lazily creates one instance per task under the task lock. Repeated
     * transitions therefore reuse the same object and its fields, such as the lastLength and
     * sizeProbeCount of the polling states.
     */
    public synchronized DownloadState getWaitState() {
        if (waitState == null) {
            waitState = new WaitState(this);
        }
        return waitState;
    }

    public synchronized DownloadState getExistingFileState() {
        if (existingFileState == null) {
            existingFileState = new ExistingFileState(this);
        }
        return existingFileState;
    }

    /**
     * Hashes by the info object when one is set, otherwise by identity.
     */
    @Override
    public int hashCode() {
        if (info != null) {
            return info.hashCode();
        } else {
            return super.hashCode();
        }
    }

    public synchronized DownloadState getCompleteCheckState() {
        if (completeCheckState == null) {
            completeCheckState = new CompleteCheckState(this);
        }
        return completeCheckState;
    }

    public synchronized DownloadState getMonitorState() {
        if (monitorState == null) {
            monitorState = new MonitorState(this);
        }
        return monitorState;
    }

    public synchronized DownloadState getProgressState() {
        if (progressState == null) {
            progressState = new ProgressState(this);
        }
        return progressState;
    }

    public synchronized DownloadState getRetryState() {
        if (retryState == null) {
            retryState = new RetryState(this);
        }
        return retryState;
    }

    public synchronized DownloadState getValidateState() {
        if (validateState == null) {
            validateState = new ValidateState(this);
        }
        return validateState;
    }

    public synchronized DownloadState getStartState() {
        if (startState == null) {
            startState = new StartState(this);
        }
        return startState;
    }

    /**
     * Runs on the UI thread; every publisher here passes a ProgressInfo[] array, so the cast
     * holds.
     */
    @Override
    protected void onProgressUpdate(Object[] pi) {
        handleProgress((ProgressInfo[]) pi);
    }

    /**
     * Action 0 becomes notifyTaskSucceeded; ValidateState calls this after the downloaded file
     * passes verification.
     */
    public void notifyStart() {
        try {
            ProgressInfo pi = new ProgressInfo();
            pi.action = 0;
            publishProgress(new ProgressInfo[]{pi});
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * Action 1 becomes notifyTaskStarted; StartState calls this right after launching the download
     * thread.
     */
    public void notifyWait() {
        try {
            ProgressInfo pi = new ProgressInfo();
            pi.action = 1;
            publishProgress(new ProgressInfo[]{pi});
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * Action 4 becomes notifyTaskFailed; RetryState and WaitState call it.
     */
    public void notifyFailure() {
        try {
            ProgressInfo pi = new ProgressInfo();
            pi.action = 4;
            publishProgress(new ProgressInfo[]{pi});
        } catch (Throwable tr) {
        } finally {
        }
    }

    /**
     * Publishes action 3, which becomes notifyTaskSucceeded.
     */
    public void notifyRetry() {
        // CompleteCheckState calls this when a target file already on disk is accepted, including
        // when no verifier is set.
        try {
            ProgressInfo pi = new ProgressInfo();
            pi.action = 3;
            publishProgress(new ProgressInfo[]{pi});
        } catch (Throwable tr) {
        } finally {
        }
    }

}
