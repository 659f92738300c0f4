package com.drarelin.mi.third.common.log;

import android.util.Log;

/**
 * SDK log
 */
public class Logger {

	private static final String TAG = "MiThird";

	/**
	 * @param format  String.format pattern
	 * @param args
	 */
	public static void debug(String format, Object... args) {
		try {
			Log.d(TAG, String.format(format, args));
		} catch (Throwable e) {
		}
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
