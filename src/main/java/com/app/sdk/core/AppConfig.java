package com.app.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Configuration of the application, read from its manifest
 */
public final class AppConfig {

	/**
	 * Name of the manifest meta-data that holds the application key
	 */
	private static final String APP_KEY_META = "APP_KEY";

	/**
	 * Returns the application key given in the manifest meta-data APP_KEY
	 * @param ctx Android context of the application
	 * @return The application key, or null when the manifest has none
	 */
	public static String getAppKey(Context ctx) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(APP_KEY_META);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
