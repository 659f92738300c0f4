/*
 * Gathers device and app settings in loadMetaData and shares them through public static fields and
 * SdkConfig, while also writing each value to a private SharedPreferences file. getDensity and
 * getScreenWidth return the static field once loadMetaData has set it in this process, and
 * otherwise fall back to the stored copy, defaulting to 0. Calling loadMetaData early keeps dpToPx
 * and the screen getters from seeing those zero defaults.
 */
package com.dranero.escore.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述： 设备信息
 */
@SuppressWarnings("deprecation")
public class DeviceInfo {

    public static String getSdkName(Context context){
    	return "yjf";
    }
    public static String getSubSdkName(Context context){
    	return "subYjf";
    }

	/**
	 * A SecurityException is turned into null so that loadMetaData keeps going and stores null as
	 * the IMSI.
	 */
	private static String getImsi(TelephonyManager manager) {
		try {
			return manager.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 获取METADATA信息
	 */
	public static void loadMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(
							"com.dranero.escore.sdk.SharedPreferences",
							context.MODE_PRIVATE);

			SdkConfig.imsi = getImsi(manager);
			screenWidth = Math.round(dm.widthPixels);
			screenHeight = Math.round(dm.heightPixels);

			// Normalises to portrait, so width is always the shorter side: a 1920x1080 reading
			// becomes width 1080 and height 1920.
			if (screenWidth.intValue() > screenHeight.intValue()) {
				screenWidth = Math.round(dm.heightPixels);
				screenHeight = Math.round(dm.widthPixels);
			}
			// Each key is committed separately and synchronously; these stored copies are what the
			// getters read when the static fields are still null.
			sharedPreferences.edit().putInt("SCREEN_WIDTH", screenWidth)
					.commit();
			sharedPreferences.edit().putInt("SCREEN_HEIGHT", screenHeight)
					.commit();
			sharedPreferences.edit().putFloat("SCALE", dm.density).commit();
			sharedPreferences.edit().putFloat("FONTSCALE", dm.scaledDensity)
					.commit();
			sharedPreferences.edit().putString("IMSI", SdkConfig.imsi).commit();

			density = dm.density;
			scaledDensity = dm.scaledDensity;

			Bundle bundle = info.metaData;
			if (bundle != null) {
				// A missing meta-data key makes get return null, so toString throws and the catch
				// reloads all four values from preferences, overwriting any already read from the
				// manifest.
				try {
					SdkConfig.appId = bundle.get("YJF_APP_ID").toString();
					SdkConfig.appKey = bundle.get("YJF_APP_KEY").toString();
					SdkConfig.devId = bundle.get("YJF_DEV_ID").toString();
					SdkConfig.appChannel = bundle.get("YJF_APP_CHANNEL")
							.toString();

					sharedPreferences.edit().putString("APP_ID", SdkConfig.appId).commit();
					sharedPreferences.edit().putString("APP_KEY", SdkConfig.appKey).commit();
					sharedPreferences.edit().putString("DEV_ID", SdkConfig.devId).commit();
					sharedPreferences.edit().putString("APP_CHANNEL", SdkConfig.appChannel).commit();

				} catch (Exception e) {
					SdkConfig.appId = sharedPreferences.getString("APP_ID", "");
					SdkConfig.appKey = sharedPreferences.getString("APP_KEY", "");
					SdkConfig.devId = sharedPreferences.getString("DEV_ID", "");
					SdkConfig.appChannel = sharedPreferences.getString("APP_CHANNEL", "");
				}

			} else {

				// Without a meta-data bundle, values saved by an earlier run are used, or empty
				// strings if none were saved.
				SdkConfig.appId =sharedPreferences.getString("APP_ID", "") ;
				SdkConfig.appKey =sharedPreferences.getString("APP_KEY", "") ;
				SdkConfig.devId=sharedPreferences.getString("DEV_ID", "") ;
				SdkConfig.appChannel=sharedPreferences.getString("APP_CHANNEL", "");

			}

	    } catch (PackageManager.NameNotFoundException e) {
			LogUtil.error("[ERR]", "getMetaData: " + e);
		} catch (NullPointerException e) {
			LogUtil.error("[ERR]", "getMetaData: " + e);
		}
	}

	/**
	 * 验证邮箱地址是否正确
	 */
	public static boolean isEmail(String email) {
		boolean check = false;
		try {
			String regex = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(email);
			check = m.matches();
		} catch (Exception e) {

		}
		return check;

	}

	public static Float getDensity(Context context) {
		// Until loadMetaData sets density, the persisted SCALE value is used, or 0 if it was never
		// saved.
		if (null == density) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(
							"com.dranero.escore.sdk.SharedPreferences",
							context.MODE_PRIVATE);
			return sharedPreferences.getFloat("SCALE", 0);
		}
		return density;
	}

	public static Integer getScreenWidth(Context context) {
		if (null == screenWidth) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(
							"com.dranero.escore.sdk.SharedPreferences",
							context.MODE_PRIVATE);
			return sharedPreferences.getInt("SCREEN_WIDTH", 0);
		}
		return screenWidth;
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {

		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();

	}

	public static int dpToPx(Context context, float dp) {
		float scale = getDensity(context);
		// Adding 0.5 before truncation rounds to the nearest pixel: a density of 1.5 and 11dp
		// gives 16.5 + 0.5 = 17. A density of 0 yields 0.
		return (int) (scale * dp + 0.5f);
	}

	public static Integer screenWidth;
	public static Integer screenHeight;
	public static Float density, scaledDensity;

}
