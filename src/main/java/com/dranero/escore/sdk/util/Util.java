/*
 * Decodes bytes with the platform default charset into a JSONObject. It returns null for null
 * input or text that is not a JSON object, and logs the parse error.
 */
package com.dranero.escore.sdk.util;

import com.AlsaLia.net.engine.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	
	/**
	 * convert bytes content to json
	 */
	public static JSONObject Bytes2Json(byte[] bytes){
		JSONObject jsonObject = null;
		if(bytes != null){
			String content = new String(bytes);
			try {
				jsonObject = new JSONObject(content);
			} catch (JSONException e) {
				LogUtil.error("[ERR]", "JSONObject: " + e);
			}
		}
		return jsonObject;
	}
}
