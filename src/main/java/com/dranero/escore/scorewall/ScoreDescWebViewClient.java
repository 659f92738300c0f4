/*
 * Keeps link navigation inside the score-description WebView: every requested URL loads into the
 * same view and true is returned, so no other app is started.
 */
package com.dranero.escore.scorewall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ScoreDescWebViewClient extends WebViewClient {
    final ScoreDialogHelper helper;

    ScoreDescWebViewClient(ScoreDialogHelper scoreDialogHelper) {
        helper = scoreDialogHelper;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }


}
