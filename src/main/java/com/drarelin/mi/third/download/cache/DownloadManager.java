/*
 * Keeps one process-wide registry of running downloads, keyed by DownloadTask2, and broadcasts
 * their events to every registered listener cast to ProgressListener. submit wraps a new task in
 * an internal DownloadTask, stores it in runningTasks and executes it. The package-private
 * notifyTask methods deliver each event to all listeners. The succeeded, failed and cancelled
 * notifications then remove the task, so the same URL can be submitted again; started and progress
 * leave it registered.
 */
package com.drarelin.mi.third.download.cache;

import android.content.Context;

import com.drarelin.mi.third.common.listener.ListenerHolder;
import com.drarelin.mi.third.common.log.ErrorLogger;
import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FileValidator;
import com.drarelin.mi.third.download.ProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 下载管理器
 * 管理所有下载任务
 * <p>
 * 使用示例：
 * DownloadManager dlm = DownloadManager.getInstance();
 * boolean b = dlm.submit(appContext, task, saved, validator);
 */
class DownloadManager extends ListenerHolder {

    // 正在执行的下载任务，键为下载任务
    private HashMap runningTasks;

    // 单例实例
    private static DownloadManager instance = null;
    /**
     * Counts constructions to give each instance a sequential id; the constructor is private and
     * only getInstance calls it, creating one instance, so the id is 1.
     */
    private static int instanceCount = 0;
    private int instanceId = 0;

    // 私有构造函数
    private DownloadManager() {
        instanceCount++;
        instanceId = instanceCount;

        // 初始化成员
        this.runningTasks = new HashMap();
    }

    /**
     * 获取单例实例
     */
    public static synchronized DownloadManager getInstance() {

        try {
            // If the constructor throws, instance stays null and callers receive null.
            if (instance == null) {
                instance = new DownloadManager();
            }
        } catch (Throwable e) {
        }

        return instance;
    }

    /**
     * 执行下载任务
     */
    private void executeTask(DownloadTask2 key, DownloadTask task) {
        try {
            // Any throw from execute is swallowed and the entry stays in runningTasks, so later
            // submits of the same task return true without starting it.
            task.execute(new Void[0]);
        } catch (Throwable e) {
        }
    }

    void notifyTaskStarted(DownloadTask2 task) {
        try {
            List list = getListeners();
            int i = 0;
            do {
                if (i >= list.size()) {
                    break;
                }
                try {
                    // Every listener is cast to ProgressListener. A listener of another type, or
                    // one that throws, is logged through ErrorLogger and skipped, and the loop
                    // goes on.
                    ProgressListener pl = (ProgressListener) list.get(i);
                    pl.onStarted(task);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
                i++;
            } while (true);
        } catch (Throwable e) {
        }
    }

    void notifyTaskProgress(DownloadTask2 task, long curr, long total, int pre, long byte_s) {
        try {
            List list = getListeners();
            int i = 0;
            do {
                if (i >= list.size()) {
                    break;
                }
                try {
                    ProgressListener pl = (ProgressListener) list.get(i);
                    pl.onProgress(task, curr, total, pre, byte_s);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
                i++;
            } while (true);
        } catch (Throwable e) {
        }
    }

    void notifyTaskSucceeded(DownloadTask2 task, File downFile) {
        try {
            List list = getListeners();
            int i = 0;
            do {
                if (i >= list.size()) {
                    break;
                }
                try {
                    ProgressListener pl = (ProgressListener) list.get(i);
                    pl.onSuccess(task, downFile);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
                i++;
            } while (true);
            // Removal happens only after every listener has run, so a listener that resubmits the
            // same task during its callback gets true. A throw from getListeners skips the
            // removal.
            runningTasks.remove(task);
        } catch (Throwable e) {
        }
    }

    /**
     * 提交下载任务
     *
     * @param context   上下文
     * @param task      下载任务
     * @param checked   保存的文件
     * @param validator 文件校验接口
     * @return 是否提交任务成功/或者重复提交任务
     */
    public boolean submit(Context context, DownloadTask2 task, File checked, FileValidator validator) {
        boolean ret = false;
        do {
            try {
                // 校验下载任务
                if (task == null) {
                    break;
                }
                if (!task.isValid()) {
                    break;
                }

                // 检查下载任务
                boolean contains = runningTasks.containsKey(task);
                if (contains) {
                    ret = true;
                    break;
                }

                // 构建下载任务内部执行对象，并填入数据集
                DownloadTask dtask = new DownloadTask(context, task, checked, validator);
                // 提交下载任务
                this.runningTasks.put(task, dtask);
                // 执行下载任务
                this.executeTask(task, dtask);

                ret = true;
            } catch (Throwable e) {
            }
        } while (false);
        return ret;
    }

    void notifyTaskCancelled(DownloadTask2 task) {
        try {
            List list = getListeners();
            int i = 0;
            do {
                if (i >= list.size()) {
                    break;
                }
                try {
                    ProgressListener listener = (ProgressListener) list.get(i);
                    listener.onCancelled(task);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
                i++;
            } while (true);
            // As on success and failure, the task is removed only after every listener has been
            // told.
            this.runningTasks.remove(task);
        } catch (Throwable e) {
        }
    }

    void notifyTaskFailed(DownloadTask2 task, File downFile) {
        try {
            List list = getListeners();
            int i = 0;
            do {
                if (i >= list.size()) {
                    break;
                }
                try {
                    ProgressListener l = (ProgressListener) list.get(i);
                    l.onFailure(task, downFile);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
                i++;
            } while (true);
            runningTasks.remove(task);
        } catch (Throwable e) {
        }
    }
}
