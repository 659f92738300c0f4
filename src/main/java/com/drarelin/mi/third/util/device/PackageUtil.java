package com.drarelin.mi.third.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * @return the package's info, or null when it is not installed
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return label and icon, or null when the package is not installed
	 */
	public static InstalledAppInfo getAppInfo(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo ai = info.applicationInfo;
		CharSequence label = ai.loadLabel(context.getPackageManager());
		return new InstalledAppInfo(label == null ? null : label.toString(), ai.icon);
	}
}
