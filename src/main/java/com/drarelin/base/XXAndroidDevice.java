package com.drarelin.base;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.umeng.analytics.MobclickAgent;

/**
 * 设备统一接口: screen sizes, the app id and the analytics events of the shell.
 */
public class XXAndroidDevice {
	private static Activity m_activity = null;
	private static String m_appid = "";
	private static DisplayMetrics m_metrics = new DisplayMetrics();
	/** Gold of a notice that opened the app before the game was up; handed over at its init. */
	static int m_init_gold = 0;

	public static void init(Activity activity) {
		m_activity = activity;
		m_appid = activity.getPackageName();
		m_metrics = activity.getResources().getDisplayMetrics();
	}

	/** The package name of the app. */
	public static String getAppid() {
		return m_appid;
	}

	public static void onEvent(String event) {
		if (m_activity != null) {
			MobclickAgent.onEvent(m_activity, event);
		}
	}

	public static void setInitGold(int gold) {
		m_init_gold = gold;
	}

	/** 是否支持移动支付: the SIM belongs to China Mobile. */
	public static boolean isSupposeMMPay() {
		TelephonyManager tm = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		return "46000".equals(op) || "46002".equals(op) || "46007".equals(op);
	}

	public static int px2dip(int px) {
		return (int) (px / m_metrics.density + 0.5f);
	}

	public static int dip2px(int dip) {
		return (int) (dip * m_metrics.density + 0.5f);
	}

	public static int getScreenWidth() {
		return m_metrics.widthPixels;
	}

	public static int getScreenHeight() {
		return m_metrics.heightPixels;
	}

	/** Height in px of the banner of the given show type (a 50 dip banner). */
	public static int getAdHeight(int showType) {
		return dip2px(50);
	}
}
