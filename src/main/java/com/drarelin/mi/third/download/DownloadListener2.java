package com.drarelin.mi.third.download;

import java.io.File;

/**
 * 下载结果回调接口
 * 定义下载任务完成的回调接口
 */
public interface DownloadListener2 {

    /**
     * 下载任务成功完成
     *
     * @param task     下载任务
     * @param downFile 下载文件
     */
    public void onSuccess(DownloadTask2 task, File downFile);

    /**
     * 下载任务完成，但是失败
     *
     * @param task     下载任务
     * @param downFile 下载文件
     */
    public void onFailure(DownloadTask2 task, File downFile);

    /**
     * 下载任务被取消
     *
     * @param task 下载任务
     */
    public void onCancelled(DownloadTask2 task);

}
