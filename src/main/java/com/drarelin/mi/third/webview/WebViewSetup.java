package com.drarelin.mi.third.webview;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Used from SDK level 5: the ad pages keep their cookies.
 */
class WebViewSetup {

	static void init(Context context) {
		try {
			CookieManager.getInstance().setAcceptCookie(true);
		} catch (Throwable t) {
		}
	}
}
