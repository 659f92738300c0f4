package com.qq.e.appwall;

import android.content.Context;
import android.webkit.WebView;

import com.qq.e.appwall.util.AppwallConfig;

public final class AppwallWebView extends WebView {
	/**
	 * 页面是否已加载，加载出错时置为false
	 */
	protected boolean loaded;
	protected AppwallWebClient client;
	private AppwallController controller;

	protected AppwallWebView(Context context, AppwallController controller) {
		super(context);
		this.controller = controller;
		this.client = new AppwallWebClient(controller);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(this.client);
	}

	/**
	 * 重新生成并加载广告墙初始页面
	 */
	protected final void reloadPage() {
		this.controller.fillParams();
		loadDataWithBaseURL(AppwallConfig.getBaseUrl(), this.controller.buildHtml(), "text/html", "utf-8", null);
		this.loaded = true;
	}

	/**
	 * 在WebView中以POST方式提交数据
	 */
	protected final void loadPost(String url, String data) {
		postUrl(url, data == null ? new byte[0] : data.getBytes());
	}

}
