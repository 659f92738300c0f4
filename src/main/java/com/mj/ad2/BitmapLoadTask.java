/*
 * Downloads one recommended image for RecommendDialog in the background, using the disk ImageCache
 * when the URL was stored before. It puts the decoded bitmap in the dialog's static memory cache
 * and posts message 0 so that DialogHandler refreshes the gallery.
 */
package com.mj.ad2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

/**
 * 图片加载工具
 *
 */
final class BitmapLoadTask extends AsyncTask {
    
    private RecommendDialog dialog;
    
    BitmapLoadTask(RecommendDialog recommendDialog) {
        this.dialog = recommendDialog;
    }
    
    /**
     * 加载图片资源
     */
    private Bitmap loadBitmap(String... urls) {
        Bitmap bitmap = null;
        try {
            String url = urls[0];
            
            // A cache miss fetches over HTTP and writes both the memory and disk caches, while a
            // hit decodes the stored bytes and fills only the memory cache.
            if (!ImageCache.isCached(url)) {
                HttpFetcher ff = new HttpFetcher();
                byte[] imageData = ff.fetch(dialog.context, url);
                
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                RecommendDialog.imageCache.put(url, bitmap);
                ImageCache.saveFile(url, imageData);
            } else {
                byte[] raw = ImageCache.loadCached(url);
                bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                RecommendDialog.imageCache.put(url, bitmap);
            }
            
            // The message is sent from this worker thread, but DialogHandler was created with the
            // dialog, so handleMessage runs on that thread's looper.
            Message msg = new Message();
            msg.what = 0;
            dialog.imageHandler.sendMessage(msg);
            
        }catch(Exception e) {
            // On failure the refresh message is not sent and null is returned.
            e.printStackTrace();
        }
        return bitmap;
    }
    
    @Override
    protected Object doInBackground(Object... arg0) {
        return loadBitmap((String[])arg0);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    
}
