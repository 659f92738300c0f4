package com.drarelin.mi.third.download;

import java.io.File;

/**
 * 下载回调接口
 * 定义下载对象的回调方法
 */
public interface DownloadCallback {

    /**
     * 下载任务被取消
     *
     * @param task 下载任务
     */
    public void onCancelled(DownloadTask2 task);

    /**
     * 下载任务正在下载
     *
     * @param curr   当前已下载数据量
     * @param total  总的数据量
     * @param pre    已下载数据量占总的数据量百分比
     * @param byte_s 平均每秒钟下载字节数
     */
    public void onProgress(DownloadTask2 task, long curr, long total, int pre, long byte_s);

    /**
     * 下载任务结束
     *
     * @param task     下载任务
     * @param downFile 下载文件
     */
    public void onFailed(DownloadTask2 task, File downFile);

    /**
     * 下载任务开始下载
     *
     * @param task 下载任务
     */
    public void onStarted(DownloadTask2 task);

}
