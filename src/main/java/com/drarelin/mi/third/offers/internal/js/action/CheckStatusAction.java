/*
 * Reports the handler's status to the page as a result code: 0 for Success, 3 for Exception and 4
 * for any other ActionResult.
 */
package com.drarelin.mi.third.offers.internal.js.action;

import com.drarelin.mi.third.webcache.ActionCallback;
import com.drarelin.mi.third.webcache.ActionResult;
import com.drarelin.mi.third.webcache.AdActionHandler;
import com.drarelin.mi.third.webcache.response.ParamResponse;
import com.drarelin.mi.third.common.text.JsonUtil;

import org.json.JSONObject;

/**
 * 查询当前状态
 *
 */
public final class CheckStatusAction extends ParamResponse {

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
			ActionResult result = handler.queryStatus(0);

			switch(result)
			{
			case Success:
				resp = buildResult(0);
				break;
			case Exception:
				resp = buildResult(3);
				break;
			default:
				resp = buildResult(4);
				break;
			}
		}
		catch(Throwable t)
		{
			// A null handler, a throwing query or a null result switched on all end here and
			// return null.
			resp = null;
		}

		return resp;
	}

}
