/*
 * Dialog button handler that grants geolocation to the stored origin, asks the WebView to remember
 * the grant, and then dismisses the dialog; errors are swallowed.
 */
package com.drarelin.mi.third.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeoAllowAllListener implements DialogInterface.OnClickListener {

	GeoAllowAllListener(CustomChromeClient wc, GeolocationPermissions.Callback callback, String origin) {
		super();
		this.owner = wc;
		this.callback = callback;
		this.origin = origin;
	}

	public void onClick(DialogInterface dlg, int i) {
		try {
			this.callback.invoke(this.origin, true, true);
			dlg.cancel();
		} catch (Throwable t) {
		}
	}

	final GeolocationPermissions.Callback callback;
	final String origin;
	final CustomChromeClient owner;
}
