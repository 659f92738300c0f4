package com.drarelin.mi.third.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.GeolocationPermissions;

import com.drarelin.mi.third.core.browser.callback.WebChromeCallback;

/**
 * Used from SDK level 5: asks the user before a page gets the location. Without a dialog host the
 * location is refused.
 */
class CustomChromeClient extends ChromeClient {

	CustomChromeClient(WebChromeCallback listener) {
		super(listener);
	}

	static CustomChromeClient newInstance(WebChromeCallback listener) {
		CustomChromeClient client = null;
		try {
			client = new CustomChromeClient(listener);
		} catch (Throwable t) {
		}
		return client;
	}

	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		try {
			Context host = this.listener == null ? null : this.listener.getDialogHost();
			if (host == null) {
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(host).setTitle("\u4f4d\u7f6e\u4fe1\u606f").setMessage(origin + " \u8bf7\u6c42\u83b7\u53d6\u60a8\u7684\u4f4d\u7f6e")
					.setPositiveButton("\u603b\u662f\u5141\u8bb8", new GeoAllowAllListener(this, callback, origin))
					.setNeutralButton("\u672c\u6b21\u5141\u8bb8", new GeoAllowOnceListener(this, callback, origin))
					.setNegativeButton("\u62d2\u7edd", new GeoDenyListener(this, callback, origin)).show();
		} catch (Throwable t) {
		}
	}
}
