/*
 * Keeps one shared SDK object that holds the host's context and score listener, saves the app
 * identifiers and the device subscriber id into private preferences, and starts and shuts down the
 * download cache. Callers get it through getInstance and then call initInstance before any
 * download work. recordAppClose frees the download and image caches when the host closes.
 */
package com.dranero.escore.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

public class YjfSDK {

	public static final int PAGE_TYPE_LIST_SMALL = 0;
	public static final int PAGE_TYPE__LIST_BIG = 1;
	public static final int PAGE_TYPE_GRID = 2;

	public static final int ADIMAGE_FLAG_PLAQUE_CROSS = 2;		//插屏广告横图 
	public static final int ADIMAGE_FLAG_PLAQUE_VERTICAL = 3;	//插屏广告竖图
	
	private Context context = null;
	private UpdateScordNotifier updateScordNotifier = null;

	/**
	 * Public so that ResumeTask can read the listener without a context. It stays null until
	 * getInstance is first called.
	 */
	public static YjfSDK instance = null;
	private YjfSDK() {

	}

	/**
	 * Every call overwrites the context and the listener. The last caller's values are the ones
	 * that initInstance and ResumeTask later see.
	 */
	public static YjfSDK getInstance(Context context, UpdateScordNotifier updateScordNotifier) {
		if (instance == null)
			instance = new YjfSDK();
		instance.setContext(context);
		instance.setUpdateScordNotifier(updateScordNotifier);
		return instance;
	}

	private void save(String appId, String appKey, String devId, String channelName) {
		Context context = this.context;
		SharedPreferences sPrefrences = context.getSharedPreferences("com.dranero.escore.sdk.SharedPreferences",
				Context.MODE_PRIVATE);
		// Each key is written with its own edit and commit, so saving costs five separate
		// synchronous writes.
		sPrefrences.edit().putString("APP_ID", appId).commit();
		sPrefrences.edit().putString("APP_KEY", appKey).commit();
		sPrefrences.edit().putString("DEV_ID", devId).commit();
		sPrefrences.edit().putString("APP_CHANNEL", channelName).commit();
		
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		sPrefrences.edit().putString("IMSI", DeviceUtil.getSubscriberId(tm)).commit();
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void setUpdateScordNotifier(UpdateScordNotifier updateScordNotifier) {
		this.updateScordNotifier = updateScordNotifier;
	}
	
	public UpdateScordNotifier getUpdateScordNotifier() {
		return updateScordNotifier;
	}

	public void initInstance(String appId, String appKey, String devId, String channelName) {
		// Preferences are written only for a non-empty appId. The download cache is set up either
		// way, with the context and listener that getInstance last stored.
		if(appId != null && !appId.equals("")) {
			save(appId, appKey, devId, channelName);
		}
		
		DownloadCache.initInstance(context, updateScordNotifier);
	}
	
	public void setCoopInfo(String coopInfo) {
		SdkConfig.coopInfo = coopInfo;
	}
	
	public void recordAppClose() {
		DownloadCache.recordAppClose();
		ImageLoader2.INSTANCE.clearCache();
		System.gc();
	}
}
