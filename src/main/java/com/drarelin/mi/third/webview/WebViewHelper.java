/*
 * Chooses WebView client classes and applies WebView settings according to the platform API level.
 * Each entry point reads the level through SdkVersion and treats any failure as level 1, which
 * gives the most basic choices.
 */
package com.drarelin.mi.third.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.drarelin.mi.third.core.browser.callback.WebChromeCallback;
import com.drarelin.mi.third.core.browser.callback.WebPageCallback;

public class WebViewHelper {
	public static int getSdkLevel() {
		int sdk = 1;
		try {
			sdk = SdkVersion.getSdkInt();
		} catch (Throwable t) {
			sdk = 1;
		}
		return sdk;
	}

	public static WebChromeClient createChromeClient(Context context, WebChromeCallback callback) {
		WebChromeClient client = null;
		int sdk = 1;
		try {
			sdk = SdkVersion.getSdkInt();
		} catch (Throwable t) {
			sdk = 1;
		}
		try {
			// Levels 1 to 4 get ChromeClient, levels 5 and 6 get CustomChromeClient, and level 7
			// and up get ModernChromeClient; for example, level 6 gives CustomChromeClient. The
			// result can be null if the chosen factory fails.
			if (sdk <= 4) {
				client = ChromeClient.create(callback);
			} else if (sdk < 7) {
				client = CustomChromeClient.newInstance(callback);
			} else {
				client = ModernChromeClient.create(callback);
			}
		} catch (Throwable t) {
			client = null;
		}
		return client;
	}

	public static WebViewClient createWebViewClient(WebPageCallback callback) {
		WebViewClient client = null;
		try {
			int sdk = getSdkLevel();
			// Level 8 and up get SslPageClient, which cancels on SSL errors; lower levels get
			// PageClient, which keeps the platform's SSL handling.
			if (sdk >= 8) {
				client = SslPageClient.create(callback);
			} else {
				client = PageClient.create(callback);
			}
		} catch (Throwable t) {
			client = null;
		}
		return client;
	}

	public static void initPlatform(Context context) {
		try {
			int sdk = getSdkLevel();
			// WebViewSetup.init runs only from level 5 up.
			if (sdk >= 5) {
				WebViewSetup.init(context);
			}
		} catch (Throwable t) {
		}
	}

	public static void applyExtraSettings(Context context, WebSettings settings) {
		int sdk = 1;
		try {
			sdk = SdkVersion.getSdkInt();
		} catch (Throwable t) {
			sdk = 1;
		}
		// The outer test and the inner level-5 test pass for the same levels. Database settings
		// apply from level 5 and cache settings from level 7; for example, level 6 gets database
		// settings only.
		if (sdk > 4) {
			if (sdk >= 5) {
				try {
					DatabaseSettings.enableDatabase(context, settings);
				} catch (Throwable t) {
				}
			}
			if (sdk >= 7) {
				try {
					CacheSettings.enableCache(context, settings);
				} catch (Throwable t) {
				}
			}
		}
	}
}
