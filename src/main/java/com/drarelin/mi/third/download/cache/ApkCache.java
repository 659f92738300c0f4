/*
 * Adapts the download cache to APK files. Every listener is cast to DownloadCallback, and each
 * notification goes through a protected dispatch method that subclasses can override. The base
 * class's handle hooks are final here and forward to abstract handle...Task methods, so subclasses
 * react to task events through those methods and reach listeners through the dispatch methods.
 */
package com.drarelin.mi.third.download.cache;

import android.content.Context;

import com.drarelin.mi.third.download.DownloadCallback;
import com.drarelin.mi.third.download.DownloadTask2;

import java.io.File;

/**
 * APK文件缓存抽象类
 */
public abstract class ApkCache extends DownloadCache {

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ApkCache(Context context) {
        super(context);
    }

    protected abstract void handleDownloadedTask(DownloadTask2 task, File file);

    protected void dispatchCancelled(DownloadCallback callback, DownloadTask2 task) {
        callback.onCancelled(task);
    }

    protected void dispatchProgress(DownloadCallback callback, DownloadTask2 task, long curr, long total, int pre, long byte_s) {
        callback.onProgress(task, curr, total, pre, byte_s);
    }

    protected void dispatchFailed(DownloadCallback callback, DownloadTask2 task, File downFile) {
        callback.onFailed(task, downFile);
    }

    @Override
    protected void notifyCancelled(Object target, DownloadTask2 task) {
        // A listener that is not a DownloadCallback throws ClassCastException here; the base class
        // catches it per listener, so the remaining listeners are still notified.
        this.dispatchCancelled((DownloadCallback) target, task);
    }

    @Override
    protected void notifyProgress(Object target, DownloadTask2 task, long curr, long total, int pre, long byte_s) {
        this.dispatchProgress((DownloadCallback) target, task, curr, total, pre, byte_s);
    }

    @Override
    protected void notifyFailed(Object target, DownloadTask2 task, File downFile) {
        this.dispatchFailed((DownloadCallback) target, task, downFile);
    }

    protected abstract void handleStartedTask(DownloadTask2 task);

    protected abstract void handleFailedTask(DownloadTask2 task, File file);

    protected void dispatchStarted(DownloadCallback callback, DownloadTask2 task) {
        callback.onStarted(task);
    }

    protected void dispatchCompleted(DownloadCallback callback, DownloadTask2 task, File file) {
        // Completion reaches listeners through onFailed, carrying the downloaded file, because
        // that is the only file-carrying method DownloadCallback declares.
        callback.onFailed(task, file);
    }

    @Override
    protected void notifyStarted(Object target, DownloadTask2 task) {
        this.dispatchStarted((DownloadCallback) target, task);
    }

    @Override
    protected void notifyCompleted(Object target, DownloadTask2 task, File file) {
        this.dispatchCompleted((DownloadCallback) target, task, file);
    }

    @Override
    protected boolean isApkUrl(String url) {
        boolean ret = false;
        do {
            try {
                url = url.trim();
                url = url.toLowerCase();
                if (url.endsWith(".apk")) {
                    ret = true;
                }
            } catch (Throwable e) {
            }
        } while (false);
        return ret;
    }

    protected abstract void handleCancelledTask(DownloadTask2 task);

    @Override
    protected final void handleDownloaded(DownloadTask2 task, File file) {
        // Made final here, so every completion reaches handleDownloadedTask, and subclasses cannot
        // replace this routing.
        this.handleDownloadedTask(task, file);
    }

    @Override
    protected final void handleFailed(DownloadTask2 task, File file) {
        this.handleFailedTask(task, file);
    }

    @Override
    protected final void handleStarted(DownloadTask2 task) {
        this.handleStartedTask(task);
    }

    @Override
    protected final void handleCancelled(DownloadTask2 task) {
        this.handleCancelledTask(task);
    }
}
