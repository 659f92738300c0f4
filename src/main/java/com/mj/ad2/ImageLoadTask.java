/*
 * Downloads one bitmap off the UI thread through AdUtils.downloadBitmap and sets it on the target
 * ImageView in onPostExecute, which runs on the UI thread. setTarget must be called before
 * execute.
 */
package com.mj.ad2;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mj.AdUtils;

/**
 * 根据图片地址下载图片
 * 
 */
public final class ImageLoadTask extends AsyncTask {
    
    private ImageView target;
    
    /**
     * 下载图片
     */
    private static Bitmap downloadBitmap(String... uri) {
        Bitmap ret = null;
        try {
            // Only the first URL is used, and any failure gives null, which leaves the target with
            // no image.
            ret = AdUtils.downloadBitmap(uri[0]);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public final void setTarget(ImageView target) {
        this.target = target;
    }
    
    @Override
    protected Object doInBackground(Object... params) {
        return ImageLoadTask.downloadBitmap((String[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        Bitmap r = (Bitmap) result;
        // Without a target the downloaded bitmap is dropped.
        if (target != null) {
            target.setImageBitmap(r);
        }
    }
    
}
