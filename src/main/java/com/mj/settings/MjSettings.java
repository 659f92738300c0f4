/*
 * Process-wide SDK settings. They consist of static flags and lookup tables, plus one eagerly
 * created instance, returned by getInstance, holding per-run options. Those options cover request
 * timeout, fallback, pause, auto-refresh, status, logging and cache directory. The static
 * initializer creates two empty maps and fills two tables keyed by network id, one with display
 * names and one with version strings. saveClickTimeRange is the only member that persists
 * anything, writing to SharedPreferences.
 */
package com.mj.settings;

import android.content.Context;
import android.os.Environment;

import com.mj.constants.Constants;

import java.util.HashMap;
import java.util.Map;

public final class MjSettings {
	/**
	 * Created at class initialization, before the static block fills the maps. The constructor
	 * touches no static field, so it does not depend on that order.
	 */
	private static MjSettings instance = new MjSettings();
	public static boolean sdkEnabled = true;
	public static boolean debugMode = false;
	public static long lastCheckTime = 0L;
	/**
	 * Read as milliseconds, 1,800,000 is 30 minutes.
	 */
	public static long checkIntervalMillis = 1800000L;
	public static boolean autoCheckEnabled = true;
	/**
	 * Created empty in the static block; nothing in this class adds entries.
	 */
	public static Map sdkClassMap;
	public static Map sdkInstanceMap;
	/**
	 * Maps network id to display name. Ids 1 and 33 have names but no entry in networkVersions, so
	 * a version lookup for them returns null.
	 */
	public static Map networkNames;
	public static Map networkVersions;
	/**
	 * Never assigned in this class, so it stays 0.0 unless other code sets it.
	 */
	public static double ratio;
	private int requestTimeout = 10000;
	private boolean fallbackEnabled = false;
	/**
	 * volatile, like status, so a write on one thread is visible to reads on other threads without
	 * locking.
	 */
	private volatile boolean paused = false;
	private boolean autoRefresh = true;
	private volatile int status = 0;
	private String cacheDir;
	public boolean logEnabled = true;
	/**
	 * Two minutes in milliseconds until setTimeoutSeconds replaces it.
	 */
	public long timeoutMillis = 120000L;

	static {
		sdkClassMap = new HashMap();
		sdkInstanceMap = new HashMap();
		// Filled only when no map exists yet. Ids are not contiguous, for example 15, 17 and 19
		// are absent, and HashMap ignores the order of the puts.
		if (networkNames == null) {
			networkNames = new HashMap();
			networkNames.put(Integer.valueOf(1), "Adnet互推");
			networkNames.put(Integer.valueOf(2), "亿动智道");
			networkNames.put(Integer.valueOf(3), "有米");
			networkNames.put(Integer.valueOf(5), "架势");
			networkNames.put(Integer.valueOf(6), "Wooboo");
			networkNames.put(Integer.valueOf(7), "多盟");
			networkNames.put(Integer.valueOf(8), "AdChina");
			networkNames.put(Integer.valueOf(9), "Vpon");
			networkNames.put(Integer.valueOf(10), "Adtouch");
			networkNames.put(Integer.valueOf(11), "安沃");
			networkNames.put(Integer.valueOf(12), "百度");
			networkNames.put(Integer.valueOf(13), "力美");
			networkNames.put(Integer.valueOf(14), "AdMob");
			networkNames.put(Integer.valueOf(16), "Airad");
			networkNames.put(Integer.valueOf(18), "AppMedia");
			networkNames.put(Integer.valueOf(26), "帷千动媒");
			networkNames.put(Integer.valueOf(27), "天幕");
			networkNames.put(Integer.valueOf(28), "艾德斯奇");
			networkNames.put(Integer.valueOf(30), "飞云");
			networkNames.put(Integer.valueOf(33), "腾讯");
			networkNames.put(Integer.valueOf(37), "91点动");
			networkNames.put(Integer.valueOf(38), "随踪");
			networkNames.put(Integer.valueOf(39), "优友");
			networkNames.put(Integer.valueOf(21), "InMobi");
			networkNames.put(Integer.valueOf(4), "Wiyun");
			networkNames.put(Integer.valueOf(40), "宾谷");
		}

		if (networkVersions == null) {
			networkVersions = new HashMap();
			networkVersions.put(Integer.valueOf(2), "2.0.2");
			networkVersions.put(Integer.valueOf(3), "4.0.0");
			networkVersions.put(Integer.valueOf(5), "3.5");
			networkVersions.put(Integer.valueOf(6), "2.3.0");
			networkVersions.put(Integer.valueOf(7), "3.2.0");
			networkVersions.put(Integer.valueOf(8), "2.5.2");
			networkVersions.put(Integer.valueOf(9), "3.2.8");
			networkVersions.put(Integer.valueOf(10), "3.0");
			networkVersions.put(Integer.valueOf(11), "3.1");
			networkVersions.put(Integer.valueOf(12), "3.0");
			networkVersions.put(Integer.valueOf(13), "2.4.0");
			networkVersions.put(Integer.valueOf(14), "6.2.1");
			networkVersions.put(Integer.valueOf(16), "1.3.3");
			networkVersions.put(Integer.valueOf(18), "1.1.0");
			networkVersions.put(Integer.valueOf(26), "3.0.4");
			networkVersions.put(Integer.valueOf(27), "3.1.0");
			networkVersions.put(Integer.valueOf(28), "5.1.5");
			networkVersions.put(Integer.valueOf(30), "4.4");
			networkVersions.put(Integer.valueOf(37), "1.01");
			networkVersions.put(Integer.valueOf(38), "1.3");
			networkVersions.put(Integer.valueOf(39), "3.2.0");
			networkVersions.put(Integer.valueOf(21), "3.6.2");
			networkVersions.put(Integer.valueOf(4), "4.0.0");
			networkVersions.put(Integer.valueOf(40), "3.3");
		}
	}

	private MjSettings() {
		// The same external-storage path as RuntimeLoader's baseDir, fixed once the singleton is
		// built.
		this.cacheDir = (Environment.getExternalStorageDirectory() + "/MJ/share/");
	}

	public static MjSettings getInstance() {
		return instance;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setFlag(boolean flag) {
	}

	public final int getRequestTimeout() {
		return this.requestTimeout;
	}

	public final void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}

	public final void setFallbackEnabled(boolean fallbackEnabled) {
		this.fallbackEnabled = fallbackEnabled;
	}

	public final int getStatus() {
		return this.status;
	}

	/**
	 * Only the value 1 turns auto-refresh on; 0, 2 or any other int turns it off.
	 */
	public final void setAutoRefresh(int value) {
		if (value == 1)
			this.autoRefresh = true;
		else
			this.autoRefresh = false;
	}

	/**
	 * Stores the range in milliseconds, so 5 seconds becomes 5000. commit() writes synchronously
	 * and returns only after the write.
	 */
	public static void saveClickTimeRange(Context context, int seconds) {
		context.getSharedPreferences(Constants.clientConfigKey, Context.MODE_PRIVATE).edit()
				.putInt(Constants.clickTimeRangeKey, seconds * 1000).commit();
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * The product is computed in int before it widens to long, so the stored value is right only
	 * for seconds up to 2,147,483. For example, 90 gives 90000.
	 */
	public final void setTimeoutSeconds(int seconds) {
		this.timeoutMillis = (seconds * 1000);
	}

	public final void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	public static void reset() {
	}

	public final boolean isFallbackEnabled() {
		return this.fallbackEnabled;
	}

	public final String getCacheDir() {
		return this.cacheDir;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	public final boolean isAutoRefresh() {
		return this.autoRefresh;
	}

	public final boolean isLogEnabled() {
		return this.logEnabled;
	}
}
