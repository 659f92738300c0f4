package com.qq.e.appwall;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.appwall.util.AppwallConfig;
import com.qq.e.comm.BaseController;
import com.qq.e.comm.MessageHandler;

import java.util.HashMap;
import java.util.Map;

public final class LoadUrlHandler implements MessageHandler {

	/**
	 * 加载url，调试模式下不使用缓存
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String url = uri.getQueryParameter("url");
		// The extra headers go only with this one request, not with later loads.
		if (AppwallConfig.mode == 1) {
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("Pragma", "no-cache");
			headerMap.put("Cache-Control", "no-cache");
			webView.loadUrl(url, headerMap);
		} else {
			webView.loadUrl(url);
		}

	}

}
