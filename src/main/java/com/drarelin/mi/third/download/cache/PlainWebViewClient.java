/*
 * Keeps every link the page follows inside the WebView by returning false from
 * shouldOverrideUrlLoading, and leaves load errors to the default handling.
 */
package com.drarelin.mi.third.download.cache;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * <pre>
 *     @desc   : {@link android.webkit.WebView} 的辅助类，
 *               处理一些状态回调
 * </pre>
 */
public class PlainWebViewClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}
