package com.drarelin.mi.third.base.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The host app's package data, and its SDK credentials from the application meta-data
 * MI_APP_ID and MI_APP_SECRET.
 */
public class AppInfo {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getVersionName(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static String getAppId(Context context) {
		return getMetaData(context, "MI_APP_ID");
	}

	public static String getSecret(Context context) {
		return getMetaData(context, "MI_APP_SECRET");
	}

	/**
	 * @return true when both the app id and the secret are set
	 */
	public static boolean hasCredentials(Context context) {
		String id = getAppId(context);
		String secret = getSecret(context);
		return id != null && id.trim().length() > 0 && secret != null && secret.trim().length() > 0;
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle b = ai.metaData;
			Object v = b == null ? null : b.get(name);
			return v == null ? null : v.toString();
		} catch (Throwable e) {
			return null;
		}
	}
}
