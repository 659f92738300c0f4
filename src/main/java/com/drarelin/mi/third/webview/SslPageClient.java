/*
 * Forwards page events to a WebPageCallback in the same way as PageClient. It also handles SSL
 * errors by cancelling the load, so a page with a certificate error does not load.
 */
package com.drarelin.mi.third.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarelin.mi.third.core.browser.callback.WebPageCallback;

class SslPageClient extends WebViewClient {

	SslPageClient(WebPageCallback listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Returns null if construction throws.
	 */
	static SslPageClient create(WebPageCallback listener) {
		SslPageClient client = null;
		try {
			client = new SslPageClient(listener);
		} catch (Throwable t) {
		}
		return client;
	}

	public void onPageFinished(WebView view, String url) {
		// The platform handler runs before the callback, and callback errors are swallowed.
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

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		try {
			// Cancelling stops the load rather than going on past the error, and nothing is sent
			// to the callback.
			handler.cancel();
		} catch (Throwable t) {
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// When set, the callback alone decides whether the WebView loads this URL.
		if (this.listener == null) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		// This call is not wrapped in a try, so an exception from the callback reaches the
		// WebView.
		return this.listener.shouldOverrideUrlLoading(view, url);
	}

	private WebPageCallback listener;
}
