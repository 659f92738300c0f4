package com.jallatix.android;

import android.app.Activity;
import android.content.Intent;

/**
 * HTML广告: 打开Intent中"lpg"的落地页
 */
public final class WebContentView extends ContentView {

    public WebContentView(Activity activity, Intent intent) {
        super(activity);
        this.loadUrl(intent.getStringExtra("lpg"));
    }
}
