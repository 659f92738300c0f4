package com.drarelin.mi.third.core.ad;

import com.drarelin.mi.third.webcache.response.ResponseProvider;

import java.io.Serializable;

/**
 * Makes the JS actions of an ad page; travels with the page's AdInfo.
 */
public abstract class ActionFactory implements Serializable {

	/**
	 * @return the action, or null when the factory has none for these ids
	 */
	public abstract ResponseProvider createAction(int cbID, int actionID);

	/**
	 * @return true when the callback id belongs to this factory
	 */
	public abstract boolean accepts(int cbID);
}
