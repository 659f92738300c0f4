package com.drarelin.mi.third.core.browser.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The host of a WebView's page client.
 */
public interface WebPageCallback {

	public void onWebPageStarted(WebView view, String url, Bitmap favicon);

	public void onWebPageFinished(WebView view, String url);

	public void onWebReceivedError(WebView view, int errorCode, String description, String failingUrl);

	/**
	 * @return true when the host handles the URL itself, false to load it in the WebView
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url);
}
