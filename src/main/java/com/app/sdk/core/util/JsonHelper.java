package com.app.sdk.core.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for building JSON payloads
 */
public final class JsonHelper {

	/**
	 * Puts a string value; a null value is written as an empty string, so the key is always present.
	 * @param json Json object to write to
	 * @param key Name of the field
	 * @param value Value of the field, may be null
	 * @throws JSONException
	 */
	public static void putString(JSONObject json, String key, String value) throws JSONException {
		json.put(key, value == null ? "" : value);
	}

}
