/*
 * Lists the user-installed apps other than this one through PackageManager, keeping each app's
 * name, package and version. getUnsavedInstalledApps filters that list through AppDbHelper to keep
 * only the apps it reports as unsaved. installedAppsToJson turns such a list into a JSON array
 * holding only each app's name and package. A caller would usually get the unsaved list first and
 * then serialize it.
 */
package com.dranero.escore.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.database.AppDbHelper;
import com.dranero.escore.sdk.widget.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAppUtil {
	
	
	/**
	 * Change the given app list as a json string for submitting to the server
	 * @param installedApps
	 * 			the installed apps to submit; only appName and packageName
	 *           of each app are written
	 * @return
	 * 			json string of the given installed app list
	 */
	public static String installedAppsToJson(List<AppInfo> installedApps) {
		
		// An empty list gives null rather than "[]", so callers must treat null as "nothing to
		// send".
		if(installedApps == null || installedApps.size() <= 0)
			return null;
		
		String jsonString = null;
		JSONArray jsonArray = new JSONArray();
		
		try{
			for (int i = 0; i < installedApps.size(); i++) {

				AppInfo app = installedApps.get(i);
				JSONObject detailObject = new JSONObject();
				
				detailObject.put("appName", app.appName);
				detailObject.put("packageName", app.packageName);
				
				jsonArray.put(detailObject);
			}
			jsonString = jsonArray.toString();
		}catch(JSONException e){
			LogUtil.error("[ERR]", "NeedSaveInstalledApkToJson: " + e);
			// A JSON error discards the whole array, not just the bad entry.
			return null;
		}
		
		return jsonString;
	}
	
	/**
	 * Get unsaved installed app list
	 * @param context activity
	 * @return List of AppInfo, installed app information include
	 *           packageName, appName, appVersionCode, appVersionName
	 */
	public static List getUnsavedInstalledApps(Context context) {

		List<AppInfo> installedApps = getAllInstalledApps(context);

		List<AppInfo> unSavedApps = new ArrayList<AppInfo>();
		AppDbHelper helper = new AppDbHelper(context);
		// The static database field is opened before the lookups and closed and reset to null
		// after them, so it is set only while this method runs.
		AppDbHelper.database = helper.getWritableDatabase();
		if (installedApps != null && installedApps.size()>0) {

			// collect the apps the database reports as not saved yet
			for (int i = 0; i < installedApps.size(); i++) {
				AppInfo appBean = installedApps.get(i);
				if(AppDbHelper.isUnsaved(helper, appBean.appName, appBean.packageName)){
					unSavedApps.add(appBean);
				}
			}
		}

		AppDbHelper.database.close();
		AppDbHelper.database = null;
		helper.close();

		return unSavedApps;
	}
	private static List<AppInfo> getAllInstalledApps(Context context){
		List<AppInfo> appList = new ArrayList<AppInfo>();

		// If an exception happens partway through, it is logged and the apps collected before it
		// are still returned.
		try {
			PackageManager packageManager = context.getPackageManager();

			// get a list of non-system applications
			List<PackageInfo> packageInfo = getNonSystemPackages(context);

			// put non-system packages into our installed app array list
			for (int i = 0; i < packageInfo.size(); i++) {

				AppInfo appInfo = new AppInfo();
				PackageInfo currentApk = packageInfo.get(i);

				// get package name
				appInfo.packageName = currentApk.packageName;

				// get app version name
				appInfo.appVersionName = currentApk.versionName;

				// get app version code
				appInfo.appVersionCode = currentApk.versionCode;

				// get app name
				appInfo.appName = packageManager.getApplicationLabel(
						currentApk.applicationInfo).toString();
				
				appList.add(appInfo);
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "getAllInstalledApkList: " + e);
		}
		return appList;
	}
	/**
	 * Get the installed packages that are neither system packages nor this app
	 *
	 * @return list of PackageInfo
	 */
	private static List getNonSystemPackages(Context context) {

		List<PackageInfo> nonSystemPackages = new ArrayList<PackageInfo>();
		List<PackageInfo> installedPackages = context.getPackageManager()
				.getInstalledPackages(0);

		for (int i = 0; i < installedPackages.size(); i++) {

			PackageInfo packageInfo = installedPackages.get(i);

			// exclude system packages and own app
			if (((packageInfo.applicationInfo.flags &
					ApplicationInfo.FLAG_SYSTEM) <= 0) &&
					!packageInfo.packageName.equalsIgnoreCase(
							context.getPackageName()))
				nonSystemPackages.add(packageInfo);
		}

		return nonSystemPackages;
	}
}
