package com.drarelin.mi.third.offers;

import android.content.Context;

/**
 * 积分相关的广播
 */
public class PointsReceiver {

	/**
	 * @return 点击积分通知时发出的广播的action：包名 + ".VIEW_POINTS"
	 */
	public static String getActionName_ViewPoints(Context ctx) {
		return ctx.getPackageName() + ".VIEW_POINTS";
	}
}
