/*
 * Runs on the background thread that AdView2 starts. It fetches the ad config for the layout and
 * posts a non-null result to AdDisplayTask on the UI thread.
 */
package com.mj.ad2;

import android.app.Activity;

import com.mj.AdUtils;
import com.mj.MjLayout;
import com.mj.obj.AdInfo;

/**
 * 加载广告配置
 */
final class AdLoadTask implements Runnable {
    
    final AdView2 owner;
    private final MjLayout layout;
    private final Activity activity;
    
    AdLoadTask(AdView2 adView2, MjLayout layout, Activity activity) {
        this.owner = adView2;
        this.layout = layout;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        AdInfo info = AdUtils.fetchAdConfig(layout);
        if (info != null) {
            this.activity.runOnUiThread(new AdDisplayTask(this, info, this.activity));
        }else if (this.owner.callback != null) {
            this.owner.callback.onLoadFailed(0, 0);
        }
    }
    
}
