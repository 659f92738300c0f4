package cn.immob.sdk;

import android.content.Context;

import cn.immob.sdk.listener.AdUtilityListener;

/**
 * Stand-in for the Lmmob offer-wall SDK (outside code): the score of each ad unit is kept in the
 * SharedPreferences "lmmob_points" under the ad unit id; an empty ad unit id fails.
 */
public class AdUtility {

	/** extra: further request data; the stand-in has none to use. */
	public static void getScore(String adUnitID, Context context, AdUtilityListener listener, Object extra) {
		if (adUnitID == null || adUnitID.length() == 0) {
			listener.onReceiveScoreFailed(1, -1);
		} else {
			listener.onReceiveScore(1, context.getSharedPreferences("lmmob_points", Context.MODE_PRIVATE).getInt(adUnitID, 0));
		}
	}
}
