package cn.momark.sdk.wall.control.controller;

import android.content.Context;

/**
 * Stand-in for the Momark offer-wall SDK (outside code): the balance is kept in the
 * SharedPreferences "momark_points" under "points"; queryPoints throws before init.
 */
public class MomarkPointsManager {

	public static int queryPoints(Context context) {
		if (!MomarkInitManager.sInited) {
			throw new IllegalStateException("MomarkInitManager.init first");
		}
		return context.getSharedPreferences("momark_points", Context.MODE_PRIVATE).getInt("points", 0);
	}
}
