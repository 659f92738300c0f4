/*
 * Asks the app wall view to reload its page, logging before and after; the view passed in must be
 * an AppwallWebView or the cast throws.
 */
package com.qq.e.appwall;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.appwall.util.AppwallConfig;
import com.qq.e.comm.BaseController;
import com.qq.e.comm.MessageHandler;

public final class ReloadPageHandler implements MessageHandler{

	/**
	 * 刷新页面
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		AppwallConfig.log("reloadpage:start");
		AppwallWebView appwallWebView = (AppwallWebView) webView;
		appwallWebView.reloadPage();
		AppwallConfig.log("reloadpage:end");
	}

}
