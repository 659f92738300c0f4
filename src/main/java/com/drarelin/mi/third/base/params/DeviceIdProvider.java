package com.drarelin.mi.third.base.params;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent with requests; each is null when the device does not give it.
 */
public class DeviceIdProvider {

	private Context context;

	public DeviceIdProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	private TelephonyManager getTelephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * @return the IMEI
	 */
	public String getDeviceId() {
		try {
			return getTelephony().getDeviceId();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * @return the IMSI
	 */
	public String getSubscriberId() {
		try {
			return getTelephony().getSubscriberId();
		} catch (Throwable e) {
			return null;
		}
	}

	public String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Throwable e) {
			return null;
		}
	}

	public String getAndroidId() {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			return null;
		}
	}
}
