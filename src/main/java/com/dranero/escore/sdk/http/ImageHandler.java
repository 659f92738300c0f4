/*
 * A Handler, created once per display request, that receives the downloaded bitmap and sets it on
 * the ImageView. It does this only while viewUrls still maps that view to this request's url.
 */
package com.dranero.escore.sdk.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageHandler extends Handler {

    private final ImageView imageView;
    private final String url;
    final ImageLoader2 loader;

    ImageHandler(ImageLoader2 loader, ImageView imageView, String url) {
        this.loader = loader;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        String tag = (String) loader.viewUrls.get(imageView);
        // If the view has been given another url since the request, or clearCache emptied the map,
        // the stale result is dropped and the newer image stays.
        if ((tag != null) && (tag.equals(url))) {
            if (msg.obj != null) {
                imageView.setImageBitmap((Bitmap) msg.obj);
            } else {
                imageView.setImageBitmap(loader.placeholder);
            }
        }
    }
}
