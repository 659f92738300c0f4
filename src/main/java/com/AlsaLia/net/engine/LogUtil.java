package com.AlsaLia.net.engine;

import android.util.Log;

/**
 * Writes to the Android log when the priority reaches EngineConstants.LOG_LEVEL.
 */
public class LogUtil {
	public static void debug(String tag, String msg) {
		if (EngineConstants.LOG_LEVEL <= Log.DEBUG)
			Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (EngineConstants.LOG_LEVEL <= Log.ERROR)
			Log.e(tag, msg);
	}
}
