package com.bravator.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 页面的键值存储（SharedPreferences "WQKeyValue"），其中有下次使用的广告页地址及其过期时间
 */
public final class KeyValueController {
	private SharedPreferences prefs;

	public KeyValueController(WebView webView, Context context) {
		prefs = context.getSharedPreferences("WQKeyValue", Context.MODE_PRIVATE);
	}

	@JavascriptInterface
	public final String getValue(String key) {
		return prefs.getString(key, "");
	}

	@JavascriptInterface
	public final void setValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** 下次使用的广告页地址，没有时为 "" */
	public final String getNextClientHtmlUrl() {
		return getValue("nextClientHtmlUrl");
	}

	/** 广告页的过期时间 yyyy-MM-dd HH:mm:ss，没有时为 "" */
	public final String getNextClientHtmlExpireTime() {
		return getValue("nextClientHtmlExpireTime");
	}
}
