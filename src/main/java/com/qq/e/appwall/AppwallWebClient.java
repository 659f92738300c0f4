/*
 * Routes link navigation inside the app wall WebView. Links with scheme gdtmsg and host e.qq.com
 * are first echoed to the page's GDTMOB.receiveMessage, then dispatched by path to a
 * MessageHandler from the handlers map. Every other link goes to the system as an ACTION_VIEW
 * intent. The ping and download_sys handlers take their settings from the controller's task
 * manager when the client is built.
 */
package com.qq.e.appwall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.appwall.util.AppwallConfig;
import com.qq.e.comm.AppStatusHandler;
import com.qq.e.comm.DownloadHandler;
import com.qq.e.comm.InstallAppHandler;
import com.qq.e.comm.MessageHandler;
import com.qq.e.comm.StartAppHandler;

import java.util.HashMap;
import java.util.Map;

public final class AppwallWebClient extends WebViewClient {
	private AppwallController controller;
	/**
	 * Keys are URI paths with a leading slash, such as "/website"; a path with no entry is still
	 * echoed to the page but otherwise ignored.
	 */
	protected Map handlers;

	protected AppwallWebClient(AppwallController controller) {
		this.controller = controller;
		this.handlers = new HashMap();
		this.handlers.put("/ping", new OpenUrlHandler(controller.getTaskManager().getPostConfig()));
		this.handlers.put("/download_sys", new DownloadSysHandler(controller.getTaskManager().getDownloadSysConfig()));
		this.handlers.put("/download", new DownloadHandler());
		this.handlers.put("/installapp", new InstallAppHandler((byte) 0));
		this.handlers.put("/appsinfo", new AppsInfoHandler());
		this.handlers.put("/appstatus", new AppStatusHandler());
		this.handlers.put("/startapp", new StartAppHandler());
		this.handlers.put("/reloadpage", new ReloadPageHandler());
		this.handlers.put("/loadurl", new LoadUrlHandler());
		this.handlers.put("/website", new WebsiteHandler());
		// The log handler is registered only when AppwallConfig.mode is 1.
		if (AppwallConfig.mode == 1)
			this.handlers.put("/log", new LogHandler());
	}

	/**
	 * 页面加载完成回调
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	/**
	 * 加载错误回调
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		((AppwallWebView) view).loaded = false;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * 页面点击拦截，拦截对应的url并做出响应的动作
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		boolean isGdt = uri != null && uri.isHierarchical() && uri.getScheme().equals("gdtmsg") && uri.getAuthority().equals("e.qq.com");

		if (isGdt) {
			view.loadUrl("javascript:GDTMOB.receiveMessage('" + escapeJsString(url) + "')");
			String path = uri.getPath();

			MessageHandler handler = (MessageHandler) handlers.get(path);
			if (handler != null) {
				handler.handle(uri, controller, view);
			}
		} else {
			Intent intent = new Intent();
			// The controller's context need not be an activity, and Android requires this flag to
			// start an activity from such a context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			try {
				controller.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 没有可处理该链接的应用，忽略
			}
		}

		// Always true, so the WebView never follows a link by itself.
		return true;
	}

	/**
	 * 将字符串转义为可放入JavaScript单引号字符串的形式
	 */
	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

}
