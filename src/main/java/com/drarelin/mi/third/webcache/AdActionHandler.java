package com.drarelin.mi.third.webcache;

import android.content.Context;

/**
 * What the JS actions of an ad page may ask of the page's controller.
 */
public interface AdActionHandler {

	public Context getContext();

	/**
	 * @param kind  0: the page itself
	 */
	public ActionResult queryStatus(int kind);
}
