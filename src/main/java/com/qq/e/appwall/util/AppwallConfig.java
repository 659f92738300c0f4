package com.qq.e.appwall.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.BaseController;

public final class AppwallConfig {

	/**
	 * 运行模式，1为调试模式
	 */
	public static int mode = 0;

	/**
	 * 广告墙页面脚本所在目录，与页面图片资源(sprite/、img/)同一目录
	 */
	public static String getBaseUrl() {
		return "http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/";
	}

	/**
	 * 页面脚本地址的后缀：调试模式下每次不同以避开缓存，否则随宿主应用版本变化
	 */
	public static String getSdkSuffix(BaseController controller) {
		if (mode == 1)
			return "?t=" + System.currentTimeMillis();
		return "?v=" + Uri.encode(DeviceInfo.getVersion(controller.getContext()));
	}

	/**
	 * 调试模式下输出日志
	 */
	public static void log(String... msgs) {
		if (mode == 1)
			Log.d("appwall", TextUtils.join(" ", msgs));
	}

}
