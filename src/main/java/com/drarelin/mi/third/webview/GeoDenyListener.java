/*
 * Dialog button handler that denies geolocation to the stored origin without remembering the
 * choice and then dismisses the dialog; errors are swallowed.
 */
package com.drarelin.mi.third.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeoDenyListener implements DialogInterface.OnClickListener {

	GeoDenyListener(CustomChromeClient wc, GeolocationPermissions.Callback callback, String origin) {
		super();
		this.owner = wc;
		this.callback = callback;
		this.origin = origin;
	}

	public void onClick(DialogInterface dlg, int i) {
		try {
			this.callback.invoke(this.origin, false, false);
			dlg.cancel();
		} catch (Throwable t) {
		}
	}

	final GeolocationPermissions.Callback callback;
	final String origin;
	final CustomChromeClient owner;
}
