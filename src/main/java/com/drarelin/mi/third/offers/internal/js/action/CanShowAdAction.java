/*
 * Answers the page's question of whether the offer wall may be shown now, by asking the
 * ActionCallback when it is an OffersWallCallback.
 */
package com.drarelin.mi.third.offers.internal.js.action;

import com.drarelin.mi.third.webcache.AdActionHandler;
import com.drarelin.mi.third.webcache.ActionCallback;
import com.drarelin.mi.third.webcache.response.ParamResponse;
import com.drarelin.mi.third.offers.wall.OffersWallCallback;
import com.drarelin.mi.third.common.text.JsonUtil;

import org.json.JSONObject;

/**
 * 判断当前是否可以展示积分墙
 *
 */
public final class CanShowAdAction extends ParamResponse {

	@Override
	protected JSONObject buildResponse(AdActionHandler handler, ActionCallback callback, JSONObject data) {
		JSONObject resp = null;

		// 读取的参数未被使用
		try
		{
			JsonUtil.getInt(data,"",-999);
		}
		catch(Throwable t)
		{
		}

		try
		{
			// Result code 4 when there is no callback or it is of another type; the availability
			// object is added only on success.
			if(callback == null)
				resp = buildResult(4);
			else
			{
				if(!(callback instanceof OffersWallCallback))
					resp = buildResult(4);
				else
				{
					// canShowAdNow is turned into 1 or 0 for the JSON reply.
					int avail = ((OffersWallCallback)callback).canShowAdNow() ? 1 : 0;

					resp = buildResult(0);

					JSONObject info = new JSONObject();
					info.put("", avail);

					resp.put("", info);
				}
			}
		}
		catch(Throwable t)
		{
			// Any JSON error returns null instead of a partial reply.
			resp = null;
		}

		return resp;
	}

}
