package com.drarelin.mi.third.common.log;

import android.util.Log;

/**
 * Error log of the download and spot tasks
 */
public class ErrorLogger {

	public static void log(Throwable e) {
		Logger.error(e);
	}

	public static void log(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
