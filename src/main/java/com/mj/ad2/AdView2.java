/*
 * Container view for one ad. Construction immediately starts an AdLoadTask thread, and
 * AdDisplayTask later fills the package-visible view fields and reads callback.
 */
package com.mj.ad2;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mj.MjLayout;
import com.mj.widget.image.AdImageView;

public final class AdView2   extends RelativeLayout {
    
    WebView   webView;
    ImageView imageView;
    TextView  titleView;
    TextView  descView;
    
    AdImageView adImageView;
    
    /**
     * This field is read when loading finishes, so a callback set after that point misses the
     * event.
     */
    AdCallback callback;
    
    public AdView2(Activity activity, MjLayout layout) {
        super(activity);
        AdLoadTask task = new AdLoadTask(this, layout, activity);
        Thread handlerThread = new Thread(task);
        handlerThread.start();
    }
    
    /**
     * 设置广告回调
     */
    public final void setCallback(AdCallback callback) {
        this.callback = callback;
    }
    
}
