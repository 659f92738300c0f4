/*
 * Message handler for RecommendDialog. Message 0 redraws the gallery through the static adapter
 * after an image arrives. Message 1 starts a BitmapLoadTask for every URL that PreloadTask queued
 * in preloadUrls.
 */
package com.mj.ad2;

import android.os.Handler;
import android.os.Message;

/**
 * 图片加载消息处理
 */
final class DialogHandler extends Handler {
    
    private RecommendDialog dialog;
    
    DialogHandler(RecommendDialog recommendDialog) {
        this.dialog = recommendDialog;
    }
    
    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    // 图片下载完成的消息，重绘
                    RecommendDialog.adapter.notifyDataSetChanged();
                    break;
                case 1:
                    // 预加载图片
                    for (int i = 0; i < this.dialog.preloadUrls.size(); i++) {
                        new BitmapLoadTask(this.dialog).execute(new String[]{(String)this.dialog.preloadUrls.get(i)});
                    }
                    // Clearing right after scheduling keeps the next preload round from
                    // downloading the same URLs again.
                    this.dialog.preloadUrls.clear();
                    break;
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
