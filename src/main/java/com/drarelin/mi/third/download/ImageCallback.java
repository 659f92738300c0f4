package com.drarelin.mi.third.download;

import android.graphics.Bitmap;

/**
 * 图片下载回调接口
 * 用于通知图片加载结果
 */
public interface ImageCallback {

    /**
     * 当下载图片失败时执行回调
     *
     * @param url 下载失败的地址
     */
    public void onImageFailed(String url);

    /**
     * 当下载图片成功时执行回调
     *
     * @param url    下载地址
     * @param bitmap 下载的位图
     */
    public void onImageLoaded(String url, Bitmap bitmap);

}
