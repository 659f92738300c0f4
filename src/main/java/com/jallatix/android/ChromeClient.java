package com.jallatix.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度显示在标题栏进度条; 网页的全屏视图(如HTML5视频)覆盖整个窗口显示
 */
public final class ChromeClient extends WebChromeClient {

    private final Activity activity;
    private View customView = null;
    private CustomViewCallback customViewCallback = null;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.setProgress(newProgress * 100);
        if (newProgress >= 100) {
            this.activity.setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        this.customView = view;
        this.customViewCallback = callback;
        ((ViewGroup) this.activity.getWindow().getDecorView()).addView(view, JallaTixActivity.COVER_SCREEN_PARAMS);
    }

    public boolean isCustomViewShowing() {
        return this.customView != null;
    }

    @Override
    public void onHideCustomView() {
        if (this.customView == null) {
            return;
        }
        ((ViewGroup) this.activity.getWindow().getDecorView()).removeView(this.customView);
        this.customView = null;
        this.customViewCallback.onCustomViewHidden();
    }
}
