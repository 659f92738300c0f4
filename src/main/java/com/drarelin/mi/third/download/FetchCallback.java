package com.drarelin.mi.third.download;

import com.drarelin.mi.third.download.cache.DownloadWebView;

/**
 * 网页获取回调接口
 * 用于通知网页获取状态
 */
public interface FetchCallback {

    /**
     * 当网页获取任务结束时执行回调
     *
     * @param target 网页获取组件
     */
    public void onFetchFinished(DownloadWebView target);

    /**
     * 当网页获取任务被中断时执行回调
     *
     * @param target 网页获取组件
     * @param task   下载任务
     */
    public void onFetchCancelled(DownloadWebView target, DownloadTask2 task);

    /**
     * 网页获取任务成功，准备下载文件
     *
     * @param target   网页获取组件
     * @param task     下载任务
     * @param mimeType mime类型
     * @param href     链接
     * @param filename 文件名
     */
    public void onFetchSuccess(DownloadWebView target, DownloadTask2 task, String mimeType, String href, String filename);

}
