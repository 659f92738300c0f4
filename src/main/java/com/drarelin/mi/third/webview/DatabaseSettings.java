/*
 * Enables the WebView database and geolocation, giving each its own named path under the app's
 * database directory; errors are swallowed, so a failed step skips the ones after it.
 */
package com.drarelin.mi.third.webview;

import android.content.Context;
import android.webkit.WebSettings;

class DatabaseSettings {

	static void enableDatabase(Context context, WebSettings settings) {
		try {
			settings.setDatabaseEnabled(true);
			settings.setDatabasePath(context.getDatabasePath("webviewDatabase").getAbsolutePath());
			settings.setGeolocationEnabled(true);
			settings.setGeolocationDatabasePath(context.getDatabasePath("webviewGEODatabase").getAbsolutePath());
		} catch (Throwable e) {
		}
	}
}
