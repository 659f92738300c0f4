/*
 * Extends CustomChromeClient with video hooks that pass straight through and with an app-cache
 * quota rule that answers each request by granting twice the space needed.
 */
package com.drarelin.mi.third.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.drarelin.mi.third.core.browser.callback.WebChromeCallback;

class ModernChromeClient extends CustomChromeClient {
	ModernChromeClient(WebChromeCallback listener) {
		super(listener);
	}

	static ModernChromeClient create(WebChromeCallback listener) {
		ModernChromeClient client = null;
		try {
			client = new ModernChromeClient(listener);
		} catch (Throwable t) {
		}
		return client;
	}

	public Bitmap getDefaultVideoPoster() {
		return super.getDefaultVideoPoster();
	}

	public View getVideoLoadingProgressView() {
		return super.getVideoLoadingProgressView();
	}

	public void onHideCustomView() {
		super.onHideCustomView();
	}

	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// totalUsedQuota is ignored. Example: spaceNeeded of 5 MB gives a quota of 10 MB. A
		// spaceNeeded above Long.MAX_VALUE / 2 wraps to a negative quota.
		long newQuota = spaceNeeded * 2L;
		try {
			quotaUpdater.updateQuota(newQuota);
		} catch (Throwable t) {
		}
	}

	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
	}
}
