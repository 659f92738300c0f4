/*
 * Maps script action IDs from the offer-wall page to response objects, answering only for callback
 * id 102.
 */
package com.drarelin.mi.third.offers.internal.js;

import com.drarelin.mi.third.core.ad.ActionFactory;
import com.drarelin.mi.third.webcache.response.ResponseProvider;
import com.drarelin.mi.third.offers.internal.js.action.CanShowAdAction;
import com.drarelin.mi.third.offers.internal.js.action.CheckStatusAction;
import com.drarelin.mi.third.offers.internal.js.action.SubmitDataAction;

/**
 *
 * Offer Wall Js行为工厂
 *
 */
public class JsActionFactory extends ActionFactory
{
	/**
	 * 产生一个动作
	 *
	 * @param cbID cb id
	 * @param actionID 动作ID
	 * @return 反馈智能代理
	 */
	@Override
	public ResponseProvider createAction(int cbID,int actionID)
	{
		ResponseProvider resp = null;
		// Any other callback id yields null.
		if(!accepts(cbID))
			return null;

		// 1 checks status, 0 registers a balance callback and returns the balance, and 3 reports
		// whether the wall can be shown. Any other ID leaves resp null.
		switch(actionID)
		{
		case 1:
			resp = new CheckStatusAction();
			break;
		case 0:
			resp = new SubmitDataAction();
			break;
		case 3:
			resp = new CanShowAdAction();
			break;
		}

		return resp;
	}

	@Override
	public boolean accepts(int cbID) {
		return cbID == 102;
	}

}
