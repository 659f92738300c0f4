package com.drarelin.mi.third.webcache.response;

import com.drarelin.mi.third.webcache.ActionCallback;
import com.drarelin.mi.third.webcache.AdActionHandler;

/**
 * A JS action of an ad page.
 */
public interface ResponseProvider {

	/**
	 * @param params  the page's JSON parameters
	 * @return the JSON answer for the page, or null
	 */
	public String getResponse(AdActionHandler handler, ActionCallback callback, String params);
}
