package com.bravator.sdk.device;

import android.webkit.WebView;

/**
 * 网页 js 桥的基类
 */
public class BaseBridge {

	/**
	 * 页面加载完成后告诉页面 js 桥已就绪，并传入视图设置
	 */
	public void init(WebView webView, String config) {
		webView.loadUrl("javascript:window.WQBridgeReady&&WQBridgeReady(" + config + ")");
	}
}
