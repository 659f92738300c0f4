package com.dranero.escore.sdk.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the web ad inside WebActivity's own WebView.
 */
class WebClient extends WebViewClient {
	final WebActivity activity;

	WebClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
