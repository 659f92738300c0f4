package com.app.sdk.core;

import android.content.Context;

import com.app.sdk.core.util.DeviceInfo;

/**
 * Gives the device info, gathered once per process
 */
public final class DeviceInfoProvider {

	private static DeviceInfoProvider instance = null;

	private DeviceInfo deviceInfo = null;

	/**
	 * Returns the single provider
	 * @param ctx Android context
	 * @return the provider
	 */
	public static synchronized DeviceInfoProvider getInstance(Context ctx) {
		if (instance == null)
			instance = new DeviceInfoProvider();
		return instance;
	}

	/**
	 * Returns the device info, gathering it at the first call
	 * @param ctx Android context
	 * @return the device info
	 */
	public synchronized DeviceInfo getDeviceInfo(Context ctx) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(ctx.getApplicationContext());
		return deviceInfo;
	}

}
