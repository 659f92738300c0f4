package com.app.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra information about the application: package name, version name and version code
 */
public final class AppExtras {

	private String packageName;
	private String versionName = null;
	private int versionCode = 0;

	public AppExtras(Context ctx) {
		packageName = ctx.getPackageName();
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
	}

	/**
	 * Appends the extras to the json as "pn" (package name), "vn" (version name) and "vc" (version code)
	 * @param json Json object to append to
	 * @throws JSONException
	 */
	public void appendTo(JSONObject json) throws JSONException {
		JsonHelper.putString(json, "pn", packageName);
		JsonHelper.putString(json, "vn", versionName);
		json.put("vc", versionCode);
	}

}
