package com.drarelin.mi.third.common.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listeners in the order they were added; each listener once.
 */
public class ListenerHolder {

	private final ArrayList listeners = new ArrayList();

	/**
	 * @param listener
	 * @return true when the listener was added, false for null or one already added
	 */
	public synchronized boolean addListener(Object listener) {
		if (listener == null || listeners.contains(listener)) {
			return false;
		}
		return listeners.add(listener);
	}

	/**
	 * @return a copy, so listeners may be added while the copy is walked
	 */
	protected synchronized List getListeners() {
		return new ArrayList(listeners);
	}
}
