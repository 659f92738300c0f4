/*
 * A Runnable that ImageLoader2.loadAsync submits to its thread pool. On a worker thread it
 * downloads and scales the image, then posts the bitmap to the handler, which applies it on the
 * handler's own thread.
 */
package com.dranero.escore.sdk.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class DownloadTask2 implements Runnable {
    final ImageLoader2 loader;
    private final Context context;
    private final String url;
    private final int width;
    private final int height;
    private final Handler handler;

    DownloadTask2(ImageLoader2 loader, Context context, String url, int w, int h, Handler handler) {
        this.loader = loader;
        this.context = context;
        this.url = url;
        this.width = w;
        this.height = h;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bmp = loader.downloadImage(context, url, width, height);
        Message msg = Message.obtain();
        msg.obj = bmp;
        // msg.obj is null when the download failed, and ImageHandler then shows the placeholder.
        handler.sendMessage(msg);
    }
}
