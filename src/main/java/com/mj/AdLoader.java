package com.mj;

import com.mj.obj.Ration;

import java.util.List;

/**
 * Picks the rations of the client config in turn.
 */
public final class AdLoader {
	private List rations;

	public AdLoader(List rations) {
		this.rations = rations;
	}

	/**
	 * The first ration for the first request or when none is current, else the one after the
	 * current, wrapping around. Null when the list is empty.
	 */
	public Ration getNextRation(Ration current, boolean firstRequest) {
		if (rations.isEmpty()) {
			return null;
		}
		int index = (firstRequest || current == null) ? 0 : (rations.indexOf(current) + 1) % rations.size();
		return (Ration) rations.get(index);
	}
}
