/*
 * Finds runtime files on external storage from SharedPreferences entries. loadRuntimes scans the
 * dexVersionKey preferences for keys beginning with "runtime". For each one it builds a path from
 * the key's numeric suffix and the stored file name. It keeps an entry only when that file and its
 * matching properties file both exist. Results go into one shared map, which is cleared on each
 * scan and also returned by getLoadedRuntimes.
 */
package com.mj.settings;

import android.content.Context;
import android.os.Environment;

import com.mj.constants.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RuntimeLoader {
	private static RuntimeLoader instance = new RuntimeLoader();
	private static String needUpdateKey = "needUpdate";
	public static String runtimePrefix = "runtime";
	/**
	 * Must match the directory the runtime files were written to, since loadRuntimes builds every
	 * path from it.
	 */
	private String baseDir = Environment.getExternalStorageDirectory() + "/MJ/share/";
	private Map loadedRuntimes = new HashMap();

	private RuntimeLoader() {
	}

	public static RuntimeLoader getInstance() {
		return instance;
	}

	public final void onVersionChanged(int version) {
	}

	public static void markNeedUpdate(Context context) {
		context.getSharedPreferences(Constants.clientConfigKey, Context.MODE_PRIVATE).edit().putBoolean(needUpdateKey, true).commit();
	}

	public final Map loadRuntimes(Context context) {
		// Clearing first drops runtimes whose files have vanished. The returned map is the same
		// object each call, so a later scan changes what earlier callers hold.
		this.loadedRuntimes.clear();
		Iterator iterator = context.getSharedPreferences(Constants.dexVersionKey, Context.MODE_PRIVATE).getAll().entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (((String) entry.getKey()).startsWith(runtimePrefix)) {
				// The seven characters of runtimePrefix are skipped, so key runtime12 gives id 12.
				// A non-numeric suffix makes Integer.valueOf throw NumberFormatException, which
				// ends the scan.
				String key = (String) entry.getKey();
				// the runtime id follows the "runtime" prefix
				int runtimeId = Integer.valueOf(key.substring(7, key.length())).intValue();
				// The stored value is split on commas and only its first part is used as the file
				// name; for example, foo.dex.jar,3 yields foo.dex.jar.
				String[] parts = ((Object) entry.getValue()).toString().split(",");
				String fileName = null;
				if (parts.length == 2)
					fileName = parts[0];
				else if (parts.length == 1)
					fileName = parts[0];
				String path = this.baseDir + runtimeId + File.separator + fileName;
				// replaceAll takes a regex, so the dot matches any character. For example, baseDir
				// + 12/foo.dex.jar becomes baseDir + 12/foo.properties.
				String propertiesPath = path.replaceAll("dex.jar", "properties");
				// Negative ids, such as one from key runtime-1, are skipped, as are entries whose
				// files are missing.
				if ((runtimeId >= 0) && (new File(path).exists()) && (new File(propertiesPath).exists())) {
					RuntimeEntry runtimeEntry = new RuntimeEntry();
					runtimeEntry.setPath(path);
					this.loadedRuntimes.put(Integer.valueOf(runtimeId), runtimeEntry);
				}
			}
		}
		return this.loadedRuntimes;
	}

	public final ClassLoader getClassLoader() {
		return null;
	}

	public final Map getLoadedRuntimes() {
		return this.loadedRuntimes;
	}

	public final int getVersion() {
		return 0;
	}
}
