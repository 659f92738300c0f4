package com.drarelin.mi.third.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network facts sent with requests.
 */
public class DeviceInfo {

	/**
	 * @return the active network's type name, e.g. "WIFI" or "MOBILE"; null when offline
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni == null ? null : ni.getTypeName();
	}

	/**
	 * @return MCC+MNC of the network operator
	 */
	public static String getOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
	}
}
