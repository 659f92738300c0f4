package net.youmi.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Youmi offer-wall SDK (outside code): app registration; it contacts no server. */
public class AdManager {
	private static AdManager sInstance;

	public static synchronized AdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdManager();
		}
		return sInstance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		Log.d("Youmi", "init " + appId + (testMode ? " test" : ""));
	}
}
