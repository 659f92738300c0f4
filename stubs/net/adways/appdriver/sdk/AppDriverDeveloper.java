package net.adways.appdriver.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppDriver offer-wall SDK (outside code): the balance is kept in the
 * SharedPreferences "appdriver_points" under "points" (one user for any
 * identifier); queryPoint throws before requestAppDriver.
 */
public class AppDriverDeveloper {
	private static Context sContext;

	public static void requestAppDriver(Context context, int siteId, String siteKey) {
		sContext = context.getApplicationContext();
		Log.d("AppDriver", "site " + siteId);
	}

	public static int queryPoint(String identifier, int mediaId) {
		if (sContext == null) {
			throw new IllegalStateException("requestAppDriver first");
		}
		return sContext.getSharedPreferences("appdriver_points", Context.MODE_PRIVATE).getInt("points", 0);
	}
}
