package com.app.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import java.util.UUID;

/**
 * Information about the device and its user
 */
public final class DeviceInfo {

	/**
	 * User type: the user id was made on this run
	 */
	public static final int USER_NEW = 0;
	/**
	 * User type: the user id was stored by an earlier run
	 */
	public static final int USER_RETURNING = 1;

	private static final String PREFS = "com.app.sdk";
	private static final String KEY_USER_ID = "user_id";

	private String userId;
	private String macAddress = null;
	private int userType;

	/**
	 * Reads the stored user id, or makes and stores a new one, and reads the Wi-Fi MAC address.
	 * @param ctx Android context
	 */
	public DeviceInfo(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		userId = prefs.getString(KEY_USER_ID, null);
		userType = USER_RETURNING;
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_USER_ID, userId).commit();
			userType = USER_NEW;
		}
		try {
			WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null && wifi.getConnectionInfo() != null)
				macAddress = wifi.getConnectionInfo().getMacAddress();
		} catch (SecurityException e) {}
	}

	/**
	 * @return Id of the user on this device
	 */
	public String getUserId() { return userId; }

	/**
	 * @return MAC address of the Wi-Fi adapter, or null when it can't be read
	 */
	public String getMacAddress() { return macAddress; }

	/**
	 * @return USER_NEW or USER_RETURNING
	 */
	public int getUserType() { return userType; }

}
