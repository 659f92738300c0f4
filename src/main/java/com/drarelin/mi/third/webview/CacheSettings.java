/*
 * Turns on DOM storage and the WebView app cache, keeping the cache in the app's cache directory
 * with no size limit; errors are swallowed, so a failed step skips the steps after it.
 */
package com.drarelin.mi.third.webview;

import android.content.Context;
import android.webkit.WebSettings;

class CacheSettings {

	static void enableCache(Context context, WebSettings settings) {
		try {
			settings.setDomStorageEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setAppCacheMaxSize(Long.MAX_VALUE);
			settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
		} catch (Throwable e) {
		}
	}
}
