/*
 * Checks a remote server for a newer version of this app. buildRequestUrl decrypts a base URL and
 * appends the device id, the Base64 channel, the version name and code, the Base64 package name
 * and a timestamp. checkUpdate fetches that URL with HttpClient2.get and hands the response text
 * to parseUpdateInfo. parseUpdateInfo returns an AppUpdateInfo only when the reported version is
 * newer than the installed one. Every step swallows exceptions, so checkUpdate returns null both
 * on failure and when there is no update.
 */
package com.drarelin.mi.third.dev;

import android.content.Context;

import com.drarelin.mi.third.base.app.AppInfo;
import com.drarelin.mi.third.base.params.DeviceIdProvider;
import com.drarelin.mi.third.common.codec.Base64Util;
import com.drarelin.mi.third.common.codec.CipherUtil2;
import com.drarelin.mi.third.common.log.Logger;
import com.drarelin.mi.third.common.net.ChannelUtil;
import com.drarelin.mi.third.common.net.HttpClient2;
import com.drarelin.mi.third.common.text.JsonUtil;

import org.json.JSONObject;

public class AppUpdateChecker {		
	
	/**
	 * Returns null unless the response status is 0, a version object with a url is present, and
	 * its version code exceeds the installed one. For example, installed 12 with reported 13 gives
	 * an info object; reported 12 gives null.
	 */
	private static AppUpdateInfo parseUpdateInfo(Context context , String responseText){
		AppUpdateInfo infoObj = null ;
		
		try{
		    int currentVersionCode = AppInfo.getVersionCode(context) ;
			
			if(responseText != null){
				JSONObject responseJsonObj = JsonUtil.parse(responseText) ;
				if(responseJsonObj != null){
					if(JsonUtil.getInt(responseJsonObj, "", 0) == 0){
						JSONObject verDataJsonObj = JsonUtil.getJsonObject(responseJsonObj, "", null) ;
						if(verDataJsonObj != null){
							String downloadUrl = JsonUtil.getString(verDataJsonObj, "url", null) ;
							if(downloadUrl != null ){
								int newVersionCode = JsonUtil.getInt(verDataJsonObj, "", 0) ;
								if(newVersionCode > currentVersionCode){
									String verNameStr = JsonUtil.getString(verDataJsonObj, "", null) ;
									String descriptionStr = JsonUtil.getString(verDataJsonObj, "tips", null) ;
									AppUpdateInfo appUpdateInfo = new AppUpdateInfo() ;
									appUpdateInfo.setDescription(descriptionStr) ;
									appUpdateInfo.setDownloadUrl(downloadUrl) ;
									appUpdateInfo.setVersionCode(newVersionCode) ;
									appUpdateInfo.setVersionName(verNameStr) ;
									infoObj = appUpdateInfo ;
								} 
							}
						}				
					}
				}
			}
		} catch (Throwable e) {
		}
		
		return infoObj ;
	}
	
	/**
	 * A null result here, from a decryption failure, makes buildRequestUrl return null and skips
	 * the network request.
	 */
	private static String getBaseUrl(){
		String baseUrl = null ;	
		try {
			baseUrl  = CipherUtil2.decrypt("", "") ; 
		} catch (Throwable e) {
		}
		
		return baseUrl ;
	}
	
	public static String buildRequestUrl(Context context) {
		String requestUrl = null ;
		
		try{
			DeviceIdProvider dip = new DeviceIdProvider(context) ;
			String baseUrl = getBaseUrl() ;
			if(baseUrl != null){
				StringBuilder sb = new StringBuilder() ;
				sb.append(baseUrl) ;
				
				int verCode = AppInfo.getVersionCode(context) ;
				
				// A failure in this block still returns the partly built URL, because toString
				// below runs regardless.
				try {
					sb.append("") ;
					sb.append(dip.getDeviceId());
					sb.append("");
					sb.append(Base64Util.encode(ChannelUtil.getChannel(context)));
					sb.append("");
					sb.append(AppInfo.getVersionName(context)) ;
					sb.append("");
					sb.append(verCode);
					sb.append("&app=");
					sb.append(Base64Util.encode(AppInfo.getPackageName(context))) ;
					sb.append("");
					// The timestamp is in seconds, not milliseconds.
					sb.append(System.currentTimeMillis() / 1000) ;
				} catch (Throwable t) {
				}
				
				requestUrl = sb.toString() ;
			}
			
		} catch (Throwable t) {
		}
		
		return requestUrl ;
	}	
	
	/**
	 * Synchronous check update
	 * 
	 * @param context
	 * @return update information
	 */
	public static AppUpdateInfo checkUpdate(Context context) {
		AppUpdateInfo infoObj = null ;
		
		String requestUrl = null ;
		String responseText = null ;
		
		try {
			requestUrl = buildRequestUrl(context);
			if(requestUrl != null){
				// The GET runs on the calling thread, so this method blocks until the response
				// arrives.
				responseText = HttpClient2.get(context, requestUrl) ;
				if (responseText != null) {
					infoObj = parseUpdateInfo(context, responseText);
				}
			}
		} catch (Throwable e) {
		} finally {
			try {
				// Runs in finally, so the request and response are logged even when either is null
				// or an exception occurred.
				Logger.debug("Check for app update , request : [%s] , response : [%s]" , requestUrl , responseText);
			} catch (Throwable e) {
			}
		}
		
		return infoObj ;
	}


}
