package com.jallatix.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示广告网页的WebView: 开启JavaScript, http/https链接在本视图内打开(可后退/前进),
 * 其他链接(tel:, sms:, market: ...)交给系统处理
 */
public class ContentView extends WebView {

    public ContentView(final Activity activity) {
        super(activity);
        this.getSettings().setJavaScriptEnabled(true);
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtil2.error(ContentView.class, e.getMessage());
                }
                return true;
            }
        });
    }
}
