package com.drarelin.mi.third.webcache.response;

import com.drarelin.mi.third.common.text.JsonUtil;
import com.drarelin.mi.third.webcache.ActionCallback;
import com.drarelin.mi.third.webcache.AdActionHandler;

import org.json.JSONObject;

/**
 * A JS action that takes a JSON object and answers one; the answer carries a result code under
 * "code" (0 success).
 */
public abstract class ParamResponse implements ResponseProvider {

	/**
	 * Parameters that are no JSON object are read as an empty one.
	 */
	public String getResponse(AdActionHandler handler, ActionCallback callback, String params) {
		JSONObject data = params == null ? null : JsonUtil.parse(params);
		JSONObject resp = buildResponse(handler, callback, data == null ? new JSONObject() : data);
		return resp == null ? null : resp.toString();
	}

	protected abstract JSONObject buildResponse(AdActionHandler handler, ActionCallback callback, JSONObject data);

	protected JSONObject buildResult(int code) throws Exception {
		return new JSONObject().put("code", code);
	}
}
