package com.jallatix.android;

import android.app.Activity;
import android.content.Intent;

/**
 * 百度广告内容: 打开Intent中"lpg"的页面, 百度页面需要DOM Storage
 */
public final class BaiduContentView extends ContentView {

    public BaiduContentView(Activity activity, Intent intent) {
        super(activity);
        this.getSettings().setDomStorageEnabled(true);
        this.loadUrl(intent.getStringExtra("lpg"));
    }
}
