package com.drarelin.mi.third.offers;

import android.content.Context;

/**
 * 积分提示的开关；本片段中没有修改它们的入口，两者都开启
 */
public class PointsManager {

	private static PointsManager instance;
	private boolean earnPointsToastTips = true;
	private boolean earnPointsNotification = true;

	public static synchronized PointsManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	public boolean isEnableEarnPointsToastTips() {
		return earnPointsToastTips;
	}

	public boolean isEnableEarnPointsNotification() {
		return earnPointsNotification;
	}
}
