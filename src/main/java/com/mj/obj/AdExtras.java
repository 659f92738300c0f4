/*
 * Holds a raw list and a raw map by reference. The getter names do not match the setters:
 * getDisplayCallbacks returns what setTags stored, and getClickCallbacks returns what
 * setAttributes stored.
 */
package com.mj.obj;

import java.util.List;
import java.util.Map;

public final class AdExtras {
	private List tags;
	private Map attributes;

	public final List getDisplayCallbacks() {
		return this.tags;
	}

	public final void setTags(List list) {
		this.tags = list;
	}

	public final void setAttributes(Map map) {
		this.attributes = map;
	}

	public final Map getClickCallbacks() {
		return this.attributes;
	}
}
