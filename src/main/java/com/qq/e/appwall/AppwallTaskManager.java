package com.qq.e.appwall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppwallTaskManager {
	private Bundle metaData;

	/**
	 * 广告墙各类任务(上报请求、系统下载)的执行方式，取自宿主应用AndroidManifest中的meta-data
	 */
	protected AppwallTaskManager(Context context) {
		try {
			this.metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * 上报请求配置，为空时页面不可见的上报由WebView提交
	 */
	protected final String getPostConfig() {
		return this.metaData == null ? null : this.metaData.getString("GDT_APPWALL_POST");
	}

	/**
	 * 系统下载配置，为空时安装包交给浏览器下载
	 */
	protected final String getDownloadSysConfig() {
		return this.metaData == null ? null : this.metaData.getString("GDT_APPWALL_DOWNLOAD_SYS");
	}

}
