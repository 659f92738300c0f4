package com.bravator.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.bravator.common.net.http.HttpClientUtils;

/**
 * 发送失败的信息：页面交给本地保存（SharedPreferences "WQResend"），每次请求广告时重发
 */
public final class ResendInfoController {
	private SharedPreferences prefs;

	public ResendInfoController(Context context) {
		prefs = context.getSharedPreferences("WQResend", Context.MODE_PRIVATE);
	}

	@JavascriptInterface
	public final void saveFailInfo(String url) {
		prefs.edit().putString(url, "").commit();
	}

	/** 重发保存的信息，成功的删除 */
	public final void resendFailInfos() {
		for (String url : prefs.getAll().keySet()) {
			try {
				HttpClientUtils.get(url);
				prefs.edit().remove(url).commit();
			} catch (Exception e) {
			}
		}
	}
}
