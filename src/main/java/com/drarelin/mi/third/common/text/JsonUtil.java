package com.drarelin.mi.third.common.text;

import org.json.JSONObject;

/**
 * JSON reading that gives the default value instead of throwing.
 */
public class JsonUtil {

	/**
	 * @return the object, or null when the text is no JSON object
	 */
	public static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (Throwable e) {
			return null;
		}
	}

	public static int getInt(JSONObject obj, String name, int defaultValue) {
		try {
			return obj.has(name) ? obj.getInt(name) : defaultValue;
		} catch (Throwable e) {
			return defaultValue;
		}
	}

	public static String getString(JSONObject obj, String name, String defaultValue) {
		try {
			return obj.has(name) ? obj.getString(name) : defaultValue;
		} catch (Throwable e) {
			return defaultValue;
		}
	}

	public static JSONObject getJsonObject(JSONObject obj, String name, JSONObject defaultValue) {
		try {
			return obj.has(name) ? obj.getJSONObject(name) : defaultValue;
		} catch (Throwable e) {
			return defaultValue;
		}
	}
}
