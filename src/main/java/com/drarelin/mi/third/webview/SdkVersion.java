package com.drarelin.mi.third.webview;

import android.os.Build;

class SdkVersion {

	/**
	 * Reads Build.VERSION.SDK_INT and returns 1 if reading it throws.
	 */
	static int getSdkInt() {
		int level = 1;
		try {
			level = Build.VERSION.SDK_INT;
		} catch (Throwable e) {
			level = 1;
		}
		return level;
	}
}
