/*
 * Dialog button handler that grants geolocation to the stored origin for now only, without asking
 * the WebView to remember it, and then dismisses the dialog.
 */
package com.drarelin.mi.third.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeoAllowOnceListener implements DialogInterface.OnClickListener {

	GeoAllowOnceListener(CustomChromeClient wc, GeolocationPermissions.Callback callback, String origin) {
		super();
		this.owner = wc;
		this.callback = callback;
		this.origin = origin;
	}

	public void onClick(DialogInterface dlg, int i) {
		try {
			this.callback.invoke(this.origin, true, false);
			dlg.cancel();
		} catch (Throwable t) {
		}
	}

	final GeolocationPermissions.Callback callback;
	final String origin;
	final CustomChromeClient owner;
}
