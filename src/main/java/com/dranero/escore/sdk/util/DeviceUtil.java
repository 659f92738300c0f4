/*
 * Gathers device and app identity values for the SDK's server requests. Saved values such as uuid,
 * sid, app id, app key, channel and imsi come from one private SharedPreferences file; the app
 * values are read there or taken from SdkConfig. getDeviceInfoParams assembles a query string of
 * hardware, telephony, screen and network details, but only while no uuid is stored; otherwise it
 * sends just the uuid. Telephony, Wi-Fi and APN lookups go straight to system services and content
 * providers.
 */
package com.dranero.escore.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dranero.escore.sdk.SdkConfig;

import java.net.URLEncoder;

public class DeviceUtil {

	public DeviceUtil() {
	}

	/**
	 * Loads the SDK metadata through DeviceInfo and always returns true, so the result never
	 * signals a failure.
	 */
	public static Boolean initialize(Context context) {
		DeviceInfo.loadMetaData(context);
		return true;
	}

	public static String getOsVersion() {
		// No separator is added, so release 4.4 yields "Android4.4".
		return "Android" + android.os.Build.VERSION.RELEASE;
	}

	public static String getSubscriberId(TelephonyManager telephonyManager) {
		return telephonyManager.getSubscriberId();
	}

	/**
	 * Returns the smaller screen dimension in pixels whatever the orientation; 1080x1920 and
	 * 1920x1080 both give "1080".
	 */
	private static String getShortSide(DisplayMetrics dm) {
		return (dm.widthPixels <= dm.heightPixels) ? String
				.valueOf(Math.round(dm.widthPixels)) : String
				.valueOf(Math.round(dm.heightPixels));
	}

	private static String getPhoneModel() {
		// Lowercased with all spaces removed, so "Nexus 5" becomes "nexus5" and needs no escaping
		// inside the query string built below.
		String model = Build.MODEL.toLowerCase();
		model = model.replace(" ", "");
		return model;
	}

	public static String getDeviceInfoParams(Context context) {
		String s = "";
		String uuid = getUuid(context);
		// With a saved uuid only "uuid=..." is sent; the full device profile is built only while
		// the uuid preference is still empty.
		if (!uuid.equals("")) {
			s = "uuid=" + uuid;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService("phone");
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			String deviceId = getDeviceId(telephonyManager);

			// Apart from brand, the values are appended without URL encoding. The trailing uuid is
			// always empty here, because this branch runs only when getUuid returned "".
			s = "imei=" + deviceId + "&telModel=" + getPhoneModel() + "&netEnv="
					+ getNetworkType(context) + "&areaCode="
					+ getImsi(telephonyManager) + "&telNum="
					+ getPhoneNumber(telephonyManager) + "&operator="
					+ getOperatorName(telephonyManager) + "&os="
					+ getOsVersion() + "&brand=" + getBrand() + "&sw="
					+ getShortSide(dm) + "&" + "sh=" + getLongSide(dm)
					+ "&uuid=" + uuid;
		}

		return s;

	}

	private static String getDeviceId(TelephonyManager telephonyManager) {

		return telephonyManager.getDeviceId();
	}

	/**
	 * Mirror of getShortSide: 1080x1920 in either orientation gives "1920".
	 */
	private static String getLongSide(DisplayMetrics dm) {
		return (dm.widthPixels <= dm.heightPixels) ? String
				.valueOf(Math.round(dm.heightPixels)) : String
				.valueOf(Math.round(dm.widthPixels));
	}

	private static String getBrand() {
		String brand = "";
		// Falls back to Build.BRAND when MANUFACTURER is null or empty. The chosen name is
		// lowercased and URL-encoded, unlike the other fields of the query string.
		if (Build.MANUFACTURER == null || Build.MANUFACTURER.equals(""))
			brand = Build.BRAND.toLowerCase();
		else
			brand = Build.MANUFACTURER.toLowerCase();
		return URLEncoder.encode(brand);
	}

	/**
	 * Reads the APP_ID preference when the SdkConfig field compares equal to "", and otherwise
	 * returns the SdkConfig field. getAppKey, getAppChannel and getSavedImsi follow the same
	 * pattern with their own keys.
	 */
	public static String getAppId(Context context) {
		String appId = "";
		if (SdkConfig.appId == "") {
			SharedPreferences sp = context.getSharedPreferences(
					"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			// A key that was never saved yields "" rather than null.
			appId = sp.getString("APP_ID", "");
		} else
			appId = SdkConfig.appId;
		return appId;
	}

	private static String getImsi(TelephonyManager telephonyManager) {

		return telephonyManager.getSubscriberId();
	}

	public static String getAppKey(Context context) {
		String appKey = "";
		if (SdkConfig.appKey == "") {
			SharedPreferences sp = context.getSharedPreferences(
					"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			appKey = sp.getString("APP_KEY", "");
		} else
			appKey = SdkConfig.appKey;
		return appKey;
	}

	private static String getPhoneNumber(TelephonyManager telephonyManager) {
		return "";
	}

	public static String getAppChannel(Context context) {
		String appChannel = "";
		if (SdkConfig.appChannel == "") {
			SharedPreferences sp = context.getSharedPreferences(
					"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			appChannel = sp.getString("APP_CHANNEL", "");
		} else
			appChannel = SdkConfig.appChannel;
		return appChannel;
	}

	private static String getOperatorName(TelephonyManager telephonyManager) {
		String operatorName = "";

		String ProvidersName = "";

		String IMSI = telephonyManager.getSimOperator();

		// Maps a few specific SIM operator codes to fixed display names; an empty code, or any
		// other code, leaves the result as "".
		if (IMSI.length() > 0) {
			if (IMSI.equals("46000") || IMSI.equals("46002")) {
				ProvidersName = "China Mobile";
			} else if (IMSI.equals("46001")) {
				ProvidersName = "China Unicom";
			} else if (IMSI.equals("46003")) {
				ProvidersName = "China Telecom";
			}
		}

		operatorName = ProvidersName;

		return operatorName;
	}
	
	public static String getSavedImsi(Context context) {
		String imsi = "";
		if (SdkConfig.imsi == "") {
			SharedPreferences sp = context.getSharedPreferences(
					"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			imsi = sp.getString("IMSI", "");
		} else
			imsi = SdkConfig.imsi;
		return imsi;
	}

	public static String getMacAddress2(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Any code that stores a non-empty value under this key switches getDeviceInfoParams to its
	 * short uuid-only form.
	 */
	public static String getUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		return sp.getString("uuid", "");
	}

	public static String getSid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		return sp.getString("sid", "");
	}

	/**
	 * Classifies the connection from the first row of the APN table at SdkConfig.apnUri. An empty
	 * table or a known internet APN name gives "WIFIAndCMNET", a known wap name gives "CMWAP", and
	 * anything else keeps "NONET". Any exception, such as a null cursor, is swallowed and the
	 * value assigned last is returned.
	 */
	private static String getNetworkType(Context context) {
		String networkType = "NONET";
		try {
			ContentResolver resolver = context.getContentResolver();
			String[] projection = { "_id", "apn", "type" };
			Cursor cursor = resolver.query(SdkConfig.apnUri, projection, null,
					null, null);
			cursor.moveToFirst();
			// A table with no APN rows at all is reported in the same class as a direct internet
			// APN.
			if (cursor.getCount() == 0) {
				networkType = "WIFIAndCMNET";
			} else {
				if (!cursor.isAfterLast()) {
					// Column 1 is "apn" in the projection above; matching ignores case, and a name
					// found in neither list leaves "NONET".
					String apnname = cursor.getString(1);
					if (apnname.equalsIgnoreCase("cmnet")
							|| apnname.equalsIgnoreCase("3gnet")
							|| apnname.equalsIgnoreCase("uninet")
							|| apnname.equalsIgnoreCase("#777")
							|| apnname.equalsIgnoreCase("ctnet")
							|| apnname.equalsIgnoreCase("internet")) {
						networkType = "WIFIAndCMNET";
					} else if (apnname.equalsIgnoreCase("cmwap")
							|| apnname.equalsIgnoreCase("3gwap")
							|| apnname.equalsIgnoreCase("uniwap")) {
						networkType = "CMWAP";
					}

				} else {
					// This second query fetches all columns so that the "user" column can be read;
					// only a "ctnet" user counts as direct internet.
					ContentResolver resolver1 = context.getContentResolver();
					Cursor cursor1 = resolver1.query(SdkConfig.apnUri, null,
							null, null, null);
					cursor1.moveToFirst();
					String username = cursor1.getString(cursor1
							.getColumnIndex("user"));

					if (username.equalsIgnoreCase("ctnet")) {
						networkType = "WIFIAndCMNET";
					} else {
						networkType = "NONET";
					}
					cursor1.close();
				}

			}
			cursor.close();
		} catch (Exception ex) {
		}
		return networkType;
	}

}
