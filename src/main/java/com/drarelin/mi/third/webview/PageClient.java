/*
 * A WebViewClient that passes page start, page finish and load errors to a WebPageCallback after
 * the platform handling, and lets the callback decide URL overriding; SSL errors keep the platform
 * default.
 */
package com.drarelin.mi.third.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarelin.mi.third.core.browser.callback.WebPageCallback;

class PageClient extends WebViewClient {

	PageClient(WebPageCallback listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Returns null if construction throws.
	 */
	static PageClient create(WebPageCallback listener) {
		PageClient client = null;
		try {
			client = new PageClient(listener);
		} catch (Throwable t) {
		}
		return client;
	}

	public void onPageFinished(WebView view, String url) {
		// The platform handler runs before the callback, and callback errors are swallowed; the
		// start and error handlers follow the same pattern.
		super.onPageFinished(view, url);
		try {
			if (this.listener != null) {
				this.listener.onWebPageFinished(view, url);
			}
		} catch (Throwable t) {
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		try {
			if (this.listener != null) {
				this.listener.onWebPageStarted(view, url, favicon);
			}
		} catch (Throwable t) {
		}
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		try {
			if (this.listener != null) {
				this.listener.onWebReceivedError(view, errorCode, description, failingUrl);
			}
		} catch (Throwable t) {
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The callback, when set, decides whether the WebView loads this URL.
		if (this.listener == null) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		// Unlike the other forwarding calls, this one is not wrapped in a try, so an exception
		// from the callback reaches the WebView.
		return this.listener.shouldOverrideUrlLoading(view, url);
	}

	private WebPageCallback listener;
}
