package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

public interface MessageHandler {

	/**
	 * 处理页面发出的gdtmsg://e.qq.com/消息
	 */
	void handle(Uri uri, BaseController controller, WebView webView);

}
