/*
 * Static helper for reading and writing strings and booleans through a CacheCore built on first
 * use. Each public call first runs initStores, and any failure returns the caller's default or
 * false instead of throwing. Booleans are stored as "1" or "0".
 */
package com.drarelin.mi.third.storage;

import android.content.Context;

import com.drarelin.mi.third.cache.CacheCore;
import com.drarelin.mi.third.cache.CacheDriver;
import com.drarelin.mi.third.cache.CacheManager;

public class StorageHelper {

	private static CacheCore secureStore;
	private static CacheManager secureCache;

	public static String getString(Context ctx, String key, String defaultVal) {
		String val = defaultVal;
		try {
			initStores(ctx);
			val = secureStore.loadString(key, defaultVal);
		} catch (Throwable e) {
			val = defaultVal;
		}
		return val;
	}

	/**
	 * Synchronized so only one thread builds the stores. If construction throws, secureStore stays
	 * null and the next call tries again; meanwhile the caller's own store access throws and falls
	 * back to its default.
	 */
	private synchronized static void initStores(Context ctx) {
		try {
			if (secureStore == null) {
				secureStore = new CacheCore(ctx, "R42ga7hZ", CacheDriver.getStoreKey(ctx));
				secureCache = new CacheManager(ctx, "R42ga7hZ", CacheDriver.getStoreKey(ctx));
			}
		} catch (Throwable e) {
		}
	}

	public static boolean putString(Context context, String key, String value, long expiration) {
		boolean b = false;
		try {
			initStores(context);
			// Returns the store's own result for the save; any thrown error becomes false.
			b = secureStore.save(key, value, expiration);
		} catch (Throwable e) {
			b = false;
		}
		return b;
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		String s = null;
		boolean b = defaultValue;
		try {
			initStores(context);
			s = secureStore.loadString(key, null);
			// Stored text other than "1" or "0" keeps the default; for example, "true" returns
			// defaultValue.
			if (s != null) {
				if ("1".equals(s)) {
					b = true;
				} else if ("0".equals(s)) {
					b = false;
				}
			}
		} catch (Throwable t) {
			b = defaultValue;
		}
		return b;
	}

	public static boolean putBoolean(Context context, String key, boolean value, long expiration) {
		boolean b = false;
		try {
			initStores(context);
			String sval = "0";
			if (value) {
				sval = "1";
			}
			b = secureStore.save(key, sval, expiration);
		} catch (Throwable e) {
			b = false;
		}
		return b;
	}
}
