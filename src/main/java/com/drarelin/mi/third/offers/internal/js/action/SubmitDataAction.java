/*
 * Registers the page's balance callback in PointsCallbackRegistry and replies with the current
 * points balance from PointsStorage. The two steps are guarded apart, so a missing or rejected
 * callback still gets a reply with code 0 and the balance.
 */
package com.drarelin.mi.third.offers.internal.js.action;

import com.drarelin.mi.third.webcache.AdActionHandler;
import com.drarelin.mi.third.webcache.ActionCallback;
import com.drarelin.mi.third.webcache.response.ParamResponse;
import com.drarelin.mi.third.common.text.JsonUtil;
import com.drarelin.mi.third.offers.internal.impl.points.PointsCallbackRegistry;
import com.drarelin.mi.third.offers.internal.impl.points.PointsStorage;

import org.json.JSONObject;

/**
 * 注册积分变化回调，并返回当前积分
 *
 */
public final class SubmitDataAction extends ParamResponse {

	@Override
	protected JSONObject buildResponse(AdActionHandler handler, ActionCallback callback, JSONObject data) {
		JSONObject resp = null;

		// JSON解析
		try
		{
			// Both values default to null when absent, and register then ignores the call.
			String cb_script = JsonUtil.getString(data,"",(String)null);
			String cb_enc = JsonUtil.getString(data,"",(String)null);

			PointsCallbackRegistry.getInstance().register(cb_enc, cb_script);
		}
		catch(Throwable t)
		{
		}

		try
		{
			resp = buildResult(0);

			JSONObject info = new JSONObject();
			// The storage singleton is created with the handler's context on first use.
			PointsStorage points = PointsStorage.getInstance(handler.getContext());
			info.put("", points.getBalance());

			resp.put("", info);
		}
		catch(Throwable t)
		{
			// If building the reply fails, null is returned even when registration succeeded.
			resp = null;
		}

		return resp;
	}

}
