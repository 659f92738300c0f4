package com.drarelin.mi.third.service.config.online;

import android.content.Context;

import com.drarelin.mi.third.common.net.HttpClient2;

import java.net.URLEncoder;

/**
 * Reads one online config value from the offers server.
 */
public class OnlineConfigClient {

	private static final String CONFIG_URL = "http://api.offerwall.example/v3/config?key=";

	/**
	 * Synchronous; call it off the main thread.
	 * @return the value the server gives for the key, or defaultValue when it gives none
	 */
	public static String getConfig(Context context, String key, String defaultValue) {
		try {
			String value = HttpClient2.get(context, CONFIG_URL + URLEncoder.encode(key, "UTF-8"));
			return value == null ? defaultValue : value;
		} catch (Throwable e) {
			return defaultValue;
		}
	}
}
