/*
 * Mirrors WebView load progress, 0 to 100, onto the browser's progressBar and loadingProgressBar,
 * on top of JsDialogChromeClient; both branches of the 100 check set the same values.
 */
package com.bravator.sdk;

import android.webkit.WebView;

import com.bravator.sdk.adview.support.JsDialogChromeClient;

final class ProgressChromeClient extends JsDialogChromeClient {

    private WQBrowser browser;

    ProgressChromeClient(WQBrowser browser){
        super();
        this.browser = browser;
    }
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            browser.progressBar.setProgress(newProgress);
            browser.loadingProgressBar.setProgress(newProgress);
        } else {
            browser.progressBar.setProgress(newProgress);
            browser.loadingProgressBar.setProgress(newProgress);
        }
    }
}
