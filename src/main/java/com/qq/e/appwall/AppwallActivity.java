package com.qq.e.appwall;

import android.app.Activity;
import android.os.Bundle;

public final class AppwallActivity extends Activity {
	private AppwallWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.webView = AppwallController.getInstance().getWebView();
		// 页面上的返回按钮(gdtmsg://e.qq.com/closewall)关闭本Activity
		this.webView.client.handlers.put("/closewall", new ActivityCloseHandler(this));
		setContentView(this.webView);
	}

	/**
	 * 页面尚未加载或加载出错时重新加载
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!this.webView.loaded)
			this.webView.reloadPage();
	}

}
