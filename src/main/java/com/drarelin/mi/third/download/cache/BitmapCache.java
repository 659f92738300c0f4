/*
 * Loads images by URL through an in-memory map of soft references, backed by files in a cache
 * directory, and downloads misses through the shared DownloadManager. load returns a cached bitmap
 * at once; on a miss it marks the task pending and submits it with this object as validator, so
 * verify can decode the file and fill the memory cache. The object registers itself as a manager
 * listener, so it receives every task's events. Events for tasks in pendingKeys are forwarded to
 * listeners cast to ImageCallback, as a loaded bitmap or as a failure.
 */
package com.drarelin.mi.third.download.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarelin.mi.third.common.cache.CacheDirectory;
import com.drarelin.mi.third.common.listener.ListenerHolder;
import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FileValidator;
import com.drarelin.mi.third.download.ImageCallback;
import com.drarelin.mi.third.download.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 图片缓存抽象类
 */
public abstract class BitmapCache extends ListenerHolder implements FileValidator, ProgressListener {
    // 应用上下文
    private Context appContext;

    // 位图内存缓存，其中的图片是软引用类型
    private HashMap memoryCache;

    // 缓存路径管理器
    private CacheDirectory cacheDir;

    // 正在载入的位图文件集
    private HashSet pendingKeys;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param cacheDir 缓存路径对象
     */
    public BitmapCache(Context context, CacheDirectory cacheDir) throws IOException {
        // The checks run in order, so a null context throws IllegalArgumentException before a null
        // directory can throw IOException.
        do {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            this.appContext = context.getApplicationContext();

            if (cacheDir == null) {
                throw new IOException("Cache Directory is null");
            }
            this.cacheDir = cacheDir;

            // 初始化成员
            this.memoryCache = new HashMap();
            // Manager registration comes after both collections exist, so callbacks that arrive
            // later find them initialized.
            this.pendingKeys = new HashSet();

            // 绑定下载回调到下载任务
            DownloadManager.getInstance().addListener(this);
        } while (false);
    }

    /**
     * 获取缓存的位图
     *
     * @param task 任务
     * @return 缓存的位图，没有则为null
     */
    protected Bitmap getCachedBitmap(DownloadTask2 task) {
        Bitmap bitmap = null;
        do {
            try {
                // A key whose reference was cleared, or whose bitmap was recycled, is removed. A
                // live bitmap breaks out before that removal runs.
                if (memoryCache.containsKey(task)) {
                    SoftReference soft = (SoftReference) memoryCache.get(task);
                    if (soft != null) {
                        Bitmap localBitmap = (Bitmap) soft.get();
                        if (localBitmap != null && !localBitmap.isRecycled()) {
                            bitmap = localBitmap;
                            break;
                        }
                    }
                    memoryCache.remove(task);
                }
            } catch (Throwable e) {
            }
        } while (false);
        return bitmap;
    }

    /**
     * 解码图片文件
     *
     * @param file 待解码的文件
     * @return 解码的位图，失败时为null
     */
    protected Bitmap decodeFile(File file) {
        Bitmap ret = null;
        do {
            try {
                if (file != null) {
                    if (file.exists()) {
                        // Decodes at full size with default options. A null or missing file gives
                        // null, and any decoding error, including OutOfMemoryError, is swallowed
                        // and also gives null.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ret = bitmap;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        } while (false);
        return ret;
    }

    /**
     * 加载图片
     *
     * @param url 图片地址
     * @return 缓存中的位图；为null时需要等待异步加载回调
     */
    public Bitmap load(String url) {
        Bitmap ret = null;
        do {
            try {
                DownloadTask2 task = new UrlDownloadTask(url);
                // A null or blank URL makes the task invalid, so null is returned without
                // submitting anything.
                if (!task.isValid()) {
                    break;
                }

                // 首先尝试直接从缓存中获取
                Bitmap bitmap = this.getCachedBitmap(task);
                if (bitmap != null) {
                    ret = bitmap;
                    break;
                }

                // 解析缓存路径，并提交下载任务
                File file = cacheDir.getFile(task.getKey());
                // The task is marked pending before submit and removed again only if submit
                // returns false. submit also returns true for a task that is already running, so
                // repeated loads of one URL share one download.
                pendingKeys.add(task);
                boolean email = DownloadManager.getInstance().submit(//
                        appContext, task, file, this);
                if (!email) {
                    pendingKeys.remove(task);
                }
            } catch (Throwable e) {
            }
        } while (false);
        return ret;
    }

    /**
     * 当下载任务正在下载时执行回调，但是，我们不处理
     *
     * @param task   下载任务
     * @param curr   当前已下载数据量
     * @param total  总的数据量
     * @param pre    已下载数据量占总的数据量百分比
     * @param byte_s 平均每秒钟下载字节数
     */
    public final void onProgress(DownloadTask2 task, long curr, long total, int pre, long byte_s) {
        // Nothing to Do
    }

    /**
     * 缓存位图
     *
     * @param task   下载任务
     * @param bitmap 位图
     * @return 该任务此前是否已有缓存
     */
    protected boolean cacheBitmap(DownloadTask2 task, Bitmap bitmap) {
        // getCachedBitmap runs first and drops stale entries, so put returns a previous value only
        // when a live bitmap was cached. A fresh task therefore returns false; a second call with
        // a new bitmap returns true and replaces the first. A null or recycled bitmap caches
        // nothing and only reports the earlier state.
        boolean ret;
        try {
            ret = true;
            boolean cached = getCachedBitmap(task) != null;
            if (bitmap == null || bitmap.isRecycled()) {
                ret = cached;
            } else if (memoryCache.put(task, new SoftReference<Bitmap>(bitmap)) == null) {
                ret = false;
            }
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 校验位图文件
     *
     * @param task    下载任务
     * @param checked 待校验的文件
     * @return 校验结果，true表示校验成功，false表示校验失败，无效文件
     */
    public boolean verify(DownloadTask2 task, File checked) {
        boolean ret = false;
        do {
            try {
                // The file passes only if it decodes. The decoded bitmap is cached at the same
                // time, so onSuccess can reuse it instead of decoding the file again.
                Bitmap bitmap = this.decodeFile(checked);
                if (bitmap != null) {
                    ret = true;
                }
                this.cacheBitmap(task, bitmap);
            } catch (Throwable e) {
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
            try {
                if (task == null) {
                    break;
                }
                // The manager broadcasts every task to every listener, so tasks not started by
                // this cache's load stop here.
                if (!pendingKeys.contains(task)) {
                    break;
                }
            } catch (Throwable e) {
            }

            try {
                // The bitmap cached by verify is preferred; the file is decoded again only when
                // that entry is gone, e.g. after the soft reference was cleared.
                Bitmap bitmap = this.getCachedBitmap(task);
                do {
                    if (bitmap != null) {
                        break;
                    }
                    try {
                        bitmap = this.decodeFile(downFile);
                        this.cacheBitmap(task, bitmap);
                    } catch (Throwable e) {
                    }
                } while (false);
                // Listeners hear only of a bitmap that decoded; if decoding fails, neither
                // onImageLoaded nor onImageFailed is called.
                if (bitmap != null) {
                    List list = this.getListeners();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            // The cast and the call share one try per listener, so a listener of
                            // the wrong type, or one that throws, does not stop the rest.
                            ImageCallback callback = (ImageCallback) list.get(i);
                            callback.onImageLoaded(task.getUrl(), bitmap);
                        } catch (Throwable e) {
                        }
                    }
                }
            } catch (Throwable e) {
            }
        } while (false);

    }

    /**
     * 当下载任务失败时执行回调，但是，失败我们也可以使用该图片
     *
     * @param task     下载任务
     * @param downFile 下载文件
     */
    public void onFailure(DownloadTask2 task, File downFile) {
        // A failure is routed through onSuccess, so a readable image in downFile, or one already
        // cached, is still delivered as loaded.
        this.onSuccess(task, downFile);
    }

    public boolean isCacheable(DownloadTask2 task) {
        // Returns false for every task.
        boolean ret = false;
        return ret;
    }

    /**
     * 当下载任务开始下载时执行回调
     *
     * @param task 下载任务
     */
    public final void onStarted(DownloadTask2 task) {
        // Nothing to Do
    }

    /**
     * 当下载任务被取消时执行回调
     *
     * @param task 下载任务
     */
    public final void onCancelled(DownloadTask2 task) {
        do {
            try {
                if (task == null) {
                    break;
                }
                // Only pending tasks produce onImageFailed, which is reported with the task's URL.
                if (!pendingKeys.contains(task)) {
                    break;
                }
            } catch (Throwable e) {
            }

            try {
                List list = this.getListeners();
                for (int i = 0; i < list.size(); i++) {
                    try {
                        ImageCallback callback = (ImageCallback) list.get(i);
                        callback.onImageFailed(task.getUrl());
                    } catch (Throwable e) {
                    }
                }
            } catch (Throwable e) {
            }
        } while (false);
    }
}
