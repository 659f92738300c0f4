package com.nd.dianjin;

import android.content.Context;
import android.util.Log;

import com.nd.dianjin.webservice.WebServiceListener;

/**
 * Stand-in for the DianJin offer-wall SDK (outside code): the balance is kept in the
 * SharedPreferences "dianjin_points" under "points" (a float); getBalance answers -1 before
 * initialize. Showing the wall opens nothing.
 */
public class DianJinPlatform {
	public enum OfferWallStyle {
		ORANGE
	}

	public enum Oriention {
		SENSOR
	}

	private static Context sContext;

	public static void initialize(Context context, int appId, String appKey) {
		sContext = context.getApplicationContext();
		Log.d("DianJin", "initialize " + appId);
	}

	/** The stand-in shows no float view. */
	public static void hideDianJinFloatView(Context context) {
	}

	public static void getBalance(Context context, WebServiceListener<Float> listener) {
		if (sContext == null) {
			listener.onResponse(-1, null);
		} else {
			listener.onResponse(0, sContext.getSharedPreferences("dianjin_points", Context.MODE_PRIVATE).getFloat("points", 0f));
		}
	}

	/** The stand-in shows no float view, so its style changes nothing. */
	public static void setFloatViewOfferWallStyle(OfferWallStyle style) {
	}

	public static void showOfferWall(Context context, Oriention oriention, OfferWallStyle style) {
		Log.d("DianJin", "show offer wall " + oriention + " " + style);
	}

	public static void destroy() {
		sContext = null;
	}
}
