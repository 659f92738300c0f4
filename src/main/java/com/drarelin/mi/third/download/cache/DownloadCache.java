/*
 * Base for caches that download files by URL and pass the manager's events on to their own
 * listeners. enqueue either submits a direct download or starts a DownloadWebView fetch, whose
 * onFetch callbacks later submit the real download. Submitted tasks are recorded in activeTasks
 * and tasksByFileName. The onStarted, onProgress, onSuccess, onFailure and onCancelled callbacks
 * act only on tasks in activeTasks: each calls a handle hook, except progress, then notifies every
 * listener through an abstract notify method. Subclasses supply the cache directory, the name
 * resolver, the APK test and these hooks.
 */
package com.drarelin.mi.third.download.cache;

import android.content.Context;
import android.net.Uri;

import com.drarelin.mi.third.common.cache.CacheDirectory;
import com.drarelin.mi.third.common.hash.HashUtil;
import com.drarelin.mi.third.common.listener.ListenerHolder;
import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FetchCallback;
import com.drarelin.mi.third.download.FileNameResolver;
import com.drarelin.mi.third.download.FileValidator;
import com.drarelin.mi.third.download.ProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 下载缓存的抽象基类
 * 提供通用的缓存管理功能
 */
public abstract class DownloadCache extends ListenerHolder implements FileValidator, ProgressListener, FetchCallback {

    // 上下文
    protected Context appContext;

    // 正在下载的任务集合
    private HashSet activeTasks;

    // 正在执行的网页获取组件集合
    private HashSet pendingFetches = new HashSet();

    // 文件名到下载地址的映射
    private HashMap urlByKey = new HashMap();

    // 文件名到下载任务的映射
    private HashMap tasksByFileName = new HashMap();

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public DownloadCache(Context context) {
        // A null context throws NullPointerException here. Registering with the manager singleton
        // means this cache receives every task the manager runs, which is why the callbacks filter
        // on activeTasks.
        this.appContext = context.getApplicationContext();
        // 初始化成员
        this.activeTasks = new HashSet();

        // 绑定下载回调到下载任务
        DownloadManager.getInstance().addListener(this);
    }

    /**
     * 获取缓存路径管理对象
     *
     * @return 缓存路径管理对象
     */
    protected abstract CacheDirectory getCacheDir(DownloadTask2 task);

    /**
     * 获取文件名处理器
     *
     * @return 文件名处理器
     */
    protected abstract FileNameResolver getNameResolver();

    /**
     * 获取缓存文件
     *
     * @param fileName 文件名
     * @return 缓存文件
     */
    protected File resolveFile(DownloadTask2 task, String fileName) {
        File ret = null;
        do {
            try {
                // The directory is chosen per task and the name comes from the resolver. Any
                // throw, such as from a null directory or resolver, gives null, and callers pass
                // that null on to submit as the save file. With DefaultNameResolver the fileName
                // argument is ignored and the name is the URL key.
                CacheDirectory dir = this.getCacheDir(task);
                FileNameResolver resolver = this.getNameResolver();
                String name = resolver.resolveName(task, fileName);
                ret = dir.getFile(name);
            } catch (Throwable e) {
            }
        } while (false);
        return ret;
    }

    /**
     * 网页获取任务结束
     */
    public void onFetchFinished(DownloadWebView target) {
        do {
            try {
                // A null target is ignored; otherwise the finished fetcher is dropped from
                // pendingFetches.
                if (pendingFetches == null || target == null) {
                    break;
                }
                pendingFetches.remove(target);
            } catch (Throwable e) {
            }
        } while (false);
    }

    /**
     * 网页获取任务被中断
     *
     * @param task 下载任务
     */
    public void onFetchCancelled(DownloadWebView target, DownloadTask2 task) {
        do {
            try {
                // A null target returns from the whole method, so onCancelled is not called in
                // that case. Otherwise the fetcher is dropped and the task goes through
                // onCancelled, which acts only on tasks in activeTasks.
                if (pendingFetches == null || target == null) {
                    return;
                }
                pendingFetches.remove(target);
            } catch (Throwable e) {
            }
        } while (false);

        do {
            try {
                this.onCancelled(task);
            } catch (Throwable e) {
            }
        } while (false);
    }

    /**
     * 网页获取任务成功，准备下载文件
     *
     * @param mimeType mime类型
     * @param href     链接
     * @param filename 文件名
     */
    public final void onFetchSuccess(DownloadWebView target, DownloadTask2 task, String mimeType, String href, String filename) {
        do {
            try {
                // A null or invalid task skips submission, but the fetcher is still removed below.
                if (task == null || !task.isValid()) {
                    break;
                }

                DownloadManager dlm = DownloadManager.getInstance();
                // href is passed to the resolver as the file name. The task is recorded only when
                // submit returns true, which includes the case where the manager is already
                // running the same task.
                boolean b = dlm.submit(appContext, task, this.resolveFile(task, href), this);
                if (b) {
                    activeTasks.add(task);
                    // Both maps are keyed by the task's file name, which stays the URL unless
                    // setFileName changed it.
                    this.urlByKey.put(task.getFileName(), task.getUrl());
                    // 保存该缓存文件所对应的下载任务
                    tasksByFileName.put(task.getFileName(), task);
                }
            } catch (Throwable e) {
            }
        } while (false);

        do {
            try {
                // Runs even when the task was skipped or submit failed, so a fetcher that reports
                // success always leaves pendingFetches.
                pendingFetches.remove(target);
            } catch (Throwable e) {
            }
        } while (false);
    }

    /**
     * 当下载任务正在下载时执行回调
     *
     * @param task   下载任务
     * @param curr   当前已下载数据量
     * @param total  总的数据量
     * @param pre    已下载数据量占总的数据量百分比
     * @param byte_s 平均每秒钟下载字节数
     */
    public final void onProgress(DownloadTask2 task, long curr, long total, int pre, long byte_s) {
        // Check task
        do {
            if (task == null) {
                break;
            }
            try {
                // Progress for tasks this cache did not submit is dropped. Progress has no handle
                // hook; it only notifies listeners.
                if (!activeTasks.contains(task)) {
                    break;
                }
            } catch (Throwable e) {
            }

            try {
                List list = this.getListeners();
                for (int i = 0; i < list.size(); i++) {
                    try {
                        Object listener = list.get(i);
                        if (listener == null) {
                            continue;
                        }
                        // Each listener is notified inside its own try and null entries are
                        // skipped, so a throwing listener does not stop the loop.
                        this.notifyProgress(listener, task, curr, total, pre, byte_s);
                    } catch (Throwable e) {
                    }
                }
            } catch (Throwable e) {
            }
        } while (false);
    }

    protected abstract void notifyCancelled(Object listener, DownloadTask2 task);

    /**
     * 通知下载进度
     *
     * @param listener 监听器
     * @param task     下载任务
     * @param curr     当前数据
     * @param total    总数据
     * @param pre      百分比
     * @param byte_s   下载速度
     */
    protected abstract void notifyProgress(Object listener, DownloadTask2 task, long curr, long total, int pre, long byte_s);

    protected abstract void notifyFailed(Object listener, DownloadTask2 task, File downFile);

    public boolean enqueue(String url) {
        boolean ret = false;
        // With no digest, and no size ever set on this path, verify below returns false for this
        // task, while isCacheable returns true.
        ret = this.enqueue(url, (String) null);
        return ret;
    }

    public boolean enqueue(String url, String md5) {
        boolean ret = false;
        do {
            try {
                if (url == null) {
                    break;
                }
                url = url.trim();
                if (url.length() <= 0) {
                    break;
                }

                // 检查缓存
                boolean containsKey = tasksByFileName.containsKey(url);
                if (containsKey) {
                    ret = true;
                    break;
                }

                // 检查URL
                boolean b = this.isCacheableUrl(url);
                if (!b) {
                    // 直接创建下载任务，下载任务将会立刻下载文件
                    DownloadTask2 task = new UrlDownloadTask(url, md5);

                    DownloadManager dlm = DownloadManager.getInstance();
                    // A null file name leaves naming to the resolver; with DefaultNameResolver the
                    // file is named by the URL key.
                    boolean email = dlm.submit(appContext, task, this.resolveFile(task, null), this);
                    if (!email) {
                        break;
                    }
                    activeTasks.add(task);
                    this.urlByKey.put(url, url);
                    //保存该缓存文件所对应的下载任务
                    tasksByFileName.put(url, task);
                    ret = true;
                    break;
                }

                // 创建网页获取组件，网页获取组件将会提取网页属性，最终调用onFetch系列方法启动下载任务
                DownloadWebView wc;
                wc = new DownloadWebView(appContext, this, url, md5);

                // The fetcher is recorded before it starts; onFetchFinished, onFetchCancelled or
                // onFetchSuccess removes it. If starting the thread throws, loadPage still runs on
                // the calling thread, and true is still returned.
                pendingFetches.add(wc);
                try {
                    Thread thread = new Thread(wc);
                    thread.start();
                } catch (Throwable e) {
                }
                wc.loadPage();
                // True means the request was accepted, not that a download has begun; the outcome
                // of a fetch arrives later through the onFetch callbacks.
                ret = true;
            } catch (Throwable e) {
            }
        } while (false);
        return ret;
    }

    protected abstract void notifyStarted(Object listener, DownloadTask2 task);

    protected abstract void notifyCompleted(Object listener, DownloadTask2 task, File downFile);

    protected abstract boolean isApkUrl(String url);

    /**
     * 返回上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return this.appContext;
    }

    /**
     * 校验文件以及下载任务是否有效
     *
     * @param task    下载任务
     * @param checked 待校验的文件
     * @return true表示文件有效，可以使用，false表示文件无效，无法使用
     */
    public boolean verify(DownloadTask2 task, File checked) {
        boolean ret = false;
        do {
            try {
                if (task == null || checked == null) {
                    break;
                }
                if (!checked.exists()) {
                    break;
                }
                // When a digest is set, it alone decides the result, even if the size matches.
                // Without a digest, the file passes only when a positive expected size equals its
                // length; e.g. size 1024 with a 1024-byte file gives true, while size 0 gives
                // false whatever the file.
                String digest = task.getNormalizedKey();
                if (digest != null) {
                    ret = HashUtil.verify(checked, digest);
                    break;
                }
                long size = task.getSize();
                if (size > 0) {
                    long value = checked.length();
                    if (size == value) {
                        ret = true;
                        break;
                    }
                }
            } catch (Throwable e) {
            }
        } while (false);
        return ret;
    }

    /**
     * 检查Url是否需要先通过网页获取组件解析，
     * 不带查询和片段的apk地址直接下载
     *
     * @param url 下载地址
     * @return 检查结果
     */
    protected boolean isCacheableUrl(String url) {
        // Starts as true, so a URL that fails to parse also goes through a page fetch.
        boolean ret = true;
        do {
            try {
                Uri uri = Uri.parse(url);
                String query = uri.getQuery();
                String fragment = uri.getFragment();
                // Uri.getQuery and getFragment return null when the part is absent, so only bare
                // URLs reach the APK test.
                if (query == null && fragment == null) {
                    boolean flag = this.isApkUrl(url);
                    if (flag) {
                        ret = false;
                    }
                }
            } catch (Throwable ignored) {
            }
        } while (false);
        return ret;
    }

    /**
     * 当下载任务完成时执行回调
     *
     * @param task     下载任务
     * @param downFile 下载文件
     */
    public final void onSuccess(DownloadTask2 task, File downFile) {
        do {
            if (task == null) {
                break;
            }

            try {
                // The enqueued entry is cleared for any task with a matching file name before the
                // activeTasks check, so the URL can be enqueued again even if this cache did not
                // submit the task.
                if (tasksByFileName.containsKey(task.getFileName())) {
                    tasksByFileName.remove(task.getFileName());
                }
            } catch (Throwable ignored) {
            }

            try {
                // Only tasks this cache submitted go on to the hook and the listeners.
                if (!activeTasks.contains(task)) {
                    break;
                }
            } catch (Throwable e) {
            }

            do {
                try {
                    // The subclass hook runs before any listener is notified, so listeners see its
                    // effects.
                    this.handleDownloaded(task, downFile);
                } catch (Throwable e) {
                }
            } while (false);

            do {
                try {
                    List list = this.getListeners();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            Object listener = list.get(i);
                            if (listener == null) {
                                continue;
                            }
                            this.notifyCompleted(listener, task, downFile);
                        } catch (Throwable e) {
                        }
                    }
                } catch (Throwable e) {
                }
            } while (false);

        } while (false);

    }

    /**
     * 处理下载文件
     *
     * @param task     下载任务，不为空
     * @param downFile 下载文件，可为空
     */
    protected abstract void handleDownloaded(DownloadTask2 task, File downFile);

    protected abstract void handleFailed(DownloadTask2 task, File downFile);

    /**
     * 当下载任务失败时执行回调
     *
     * @param task     下载任务
     * @param downFile 下载文件
     */
    public final void onFailure(DownloadTask2 task, File downFile) {
        do {
            if (task == null) {
                break;
            }

            try {
                // Failure frees the URL for a new enqueue, just as success does.
                if (tasksByFileName.containsKey(task.getFileName())) {
                    tasksByFileName.remove(task.getFileName());
                }
            } catch (Throwable ignored) {
            }

            try {
                if (!activeTasks.contains(task)) {
                    break;
                }
            } catch (Throwable e) {
            }

            do {
                try {
                    // As on success, the hook runs first and listeners are notified after it.
                    this.handleFailed(task, downFile);
                } catch (Throwable e) {
                }
            } while (false);

            do {
                try {
                    List list = this.getListeners();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            Object listener = list.get(i);
                            if (listener == null) {
                                continue;
                            }
                            this.notifyFailed(listener, task, downFile);
                        } catch (Throwable e) {
                        }
                    }
                } catch (Throwable e) {
                }
            } while (false);

        } while (false);
    }

    /**
     * 检查下载任务是否可直接使用已有的缓存文件
     *
     * @param task 下载任务
     * @return 任务既没有校验值也没有文件大小时返回true
     */
    public boolean isCacheable(DownloadTask2 task) {
        // A task counts as cacheable only when it has no digest and no positive size, i.e. when
        // verify has nothing to check it against; a throw while reading the task also counts as
        // cacheable. For example, enqueue(url) tasks qualify, but a task with a non-blank md5 does
        // not.
        boolean ret = false;
        do {
            try {
                if (task == null) {
                    break;
                }
                if (task.getNormalizedKey() != null) {
                    break;
                }
                if (task.getSize() > 0) {
                    break;
                }
            } catch (Throwable ignored) {
                ret = true;
                break;
            }

            ret = true;
        } while (false);
        return ret;
    }

    /**
     * 当下载任务开始下载时执行回调
     *
     * @param task 下载任务
     */
    public final void onStarted(DownloadTask2 task) {
        do {
            if (task == null) {
                break;
            }

            try {
                // Unlike success, failure and cancel, a start leaves tasksByFileName untouched, so
                // the URL still counts as enqueued while it downloads.
                if (!activeTasks.contains(task)) {
                    break;
                }
            } catch (Throwable ignored) {
            }

            do {
                try {
                    this.handleStarted(task);
                } catch (Throwable e) {
                }
            } while (false);

            do {
                try {
                    List list = this.getListeners();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            Object listener = list.get(i);
                            if (listener == null) {
                                continue;
                            }
                            this.notifyStarted(listener, task);
                        } catch (Throwable e) {
                        }
                    }
                } catch (Throwable e) {
                }
            } while (false);

        } while (false);

    }

    /**
     * 处理开始下载
     *
     * @param task 下载任务
     */
    protected abstract void handleStarted(DownloadTask2 task);

    /**
     * 当下载任务被取消时执行回调
     *
     * @param task 下载任务
     */
    public final void onCancelled(DownloadTask2 task) {
        do {
            if (task == null) {
                break;
            }

            try {
                // Cancellation also frees the URL for a new enqueue, and this happens before the
                // activeTasks check.
                if (tasksByFileName.containsKey(task.getFileName())) {
                    tasksByFileName.remove(task.getFileName());
                }
            } catch (Throwable ignored) {
            }

            try {
                if (!activeTasks.contains(task)) {
                    break;
                }
            } catch (Throwable e) {
            }

            do {
                try {
                    // The hook runs first and the listeners after it, as in the other callbacks.
                    this.handleCancelled(task);
                } catch (Throwable e) {
                }
            } while (false);

            do {
                try {
                    List list = this.getListeners();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            Object listener = list.get(i);
                            if (listener == null) {
                                continue;
                            }
                            this.notifyCancelled(listener, task);
                        } catch (Throwable e) {
                        }
                    }
                } catch (Throwable e) {
                }
            } while (false);

        } while (false);
    }

    /**
     * 处理下载取消
     *
     * @param task 下载任务，不为空
     */
    protected abstract void handleCancelled(DownloadTask2 task);
}
