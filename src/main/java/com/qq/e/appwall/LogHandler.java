/*
 * Passes the info query parameter of a message to AppwallConfig.log under a fixed tag; the web
 * client registers it only when mode is 1.
 */
package com.qq.e.appwall;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.appwall.util.AppwallConfig;
import com.qq.e.comm.BaseController;
import com.qq.e.comm.MessageHandler;

public final class LogHandler implements MessageHandler {

	/**
	 * 显示广告墙上的日志输出
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		AppwallConfig.log("adwebview log:", uri.getQueryParameter("info"));
	}

}
