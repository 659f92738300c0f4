package com.drarelin.mi.third.common.net;

import android.content.Context;

public class ChannelUtil {

	/**
	 * @return the package name of the store that installed the app, or null
	 */
	public static String getChannel(Context context) {
		return context.getPackageManager().getInstallerPackageName(context.getPackageName());
	}
}
