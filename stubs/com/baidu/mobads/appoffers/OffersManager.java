package com.baidu.mobads.appoffers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu offer-wall SDK (outside code): the balance is kept in the
 * SharedPreferences "baidu_offers_points" under "points". Showing the wall opens nothing.
 */
public class OffersManager {
	private static String sAppSid;

	public static void setAppSid(String appSid) {
		sAppSid = appSid;
	}

	/** The secret only signs requests to the real server; the stand-in makes none. */
	public static void setAppSec(String appSec) {
	}

	public static int getPoints(Context context) {
		return context.getSharedPreferences("baidu_offers_points", Context.MODE_PRIVATE).getInt("points", 0);
	}

	public static void showOffers(Context context) {
		Log.d("OffersManager", "show offers " + sAppSid);
	}
}
