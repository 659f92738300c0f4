/*
 * Sends a request to the url named in a message, either on a background thread or through the
 * WebView.
 */
package com.qq.e.appwall;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.BaseController;
import com.qq.e.comm.GetRequestThread;
import com.qq.e.comm.MessageHandler;

public final class OpenUrlHandler implements MessageHandler {
	private boolean postEnabled;

	/**
	 * Fixed at construction: any non-empty postConfig lets type 1 requests always go by thread.
	 */
	public OpenUrlHandler(String postConfig) {
		if (postConfig == null || postConfig.length() == 0)
			this.postEnabled = false;
		else
			this.postEnabled = true;
	}

	private static void sendRequest(String method, String url, String data) {
		// Only a method of "post", in any letter case, sends data; anything else, null included,
		// sends a GET and drops data.
		if (method != null && "post".equalsIgnoreCase(method)) {
			PostRequestThread thread = new PostRequestThread(url, data);
			thread.start();
		} else {
			GetRequestThread sender = new GetRequestThread(url);
			sender.start();
		}
	}

	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String url = uri.getQueryParameter("url");

		if (url == null || "".equals(url))
			return;

		String type = uri.getQueryParameter("type");
		if (type == null)
			type = "0";

		String method = uri.getQueryParameter("method");
		String data = uri.getQueryParameter("data");

		// Type 1 goes by thread when posting is enabled or the view is visible, and otherwise
		// through the hidden view's loadPost. A missing or any other type sends a plain GET.
		if (type != null && type.equals("1")) {
			if (this.postEnabled)
				sendRequest(method, url, data);
			else {
				if (webView.isShown()) {
					sendRequest(method, url, data);
				} else {
					AppwallWebView appwallWebView = (AppwallWebView) webView;
					appwallWebView.loadPost(url, data);
				}
			}
		} else {
			GetRequestThread sender = new GetRequestThread(url);
			sender.start();
		}
	}

}
