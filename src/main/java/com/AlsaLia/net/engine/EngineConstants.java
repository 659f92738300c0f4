package com.AlsaLia.net.engine;

import android.util.Log;

import org.json.JSONObject;

/**
 * The engine's settings and the values that init stores for the rest of the engine.
 */
public class EngineConstants {
	public static final String LogTag = "DownloadEngine";
	/** Logged by init as the engine version. */
	public static String appId = "1.0";
	/** Set by init: the device id (see Engine.init). */
	public static String cacheDir;
	/** Set by init: the screen size, e.g. "1080_1920". */
	public static String tempDir;
	public static JSONObject serverConfig;
	public static String logDirectory;
	/** Lowest android.util.Log priority that LogUtil writes. */
	public static int LOG_LEVEL = Log.DEBUG;
	/** Tick of the monitor thread; at least 1000, since rates are per second. */
	public static long intervalMillis = 2000;
	public static int maxDownlodTaskRunning = 3;
	/** Queue position meaning "at the end". */
	public static int defaultLocation = -1;
	/** p2sp (faster addresses from a tracker): no tracker is named in this build, so it is off. */
	public static boolean isEnabled = false;
}
