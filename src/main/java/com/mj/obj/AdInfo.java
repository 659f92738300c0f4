/*
 * Paged result bean. It holds the total count, page index and page size together with a raw item
 * list, a single AdItem and an AdExtras. Setters store their values as given, with no range
 * checks, and getters return the same references. Until set, the counts are 0 and the objects are
 * null.
 */
package com.mj.obj;

import java.util.List;

public final class AdInfo {
	private int totalCount;
	private int pageIndex;
	private AdExtras extras;
	private int pageSize;
	/**
	 * Raw List, so the element type is not checked when items are set or read.
	 */
	private List items;
	private AdItem info;

	public final int getPageIndex() {
		return this.pageIndex;
	}

	public final void setPageIndex(int n) {
		this.pageIndex = n;
	}

	public final void setExtras(AdExtras adExtras) {
		this.extras = adExtras;
	}

	public final void setInfo(AdItem adItem) {
		this.info = adItem;
	}

	public final void setItems(List list) {
		this.items = list;
	}

	public final int getPageSize() {
		return this.pageSize;
	}

	public final void setPageSize(int n) {
		this.pageSize = n;
	}

	public final int getTotalCount() {
		return this.totalCount;
	}

	public final void setTotalCount(int n) {
		this.totalCount = n;
	}

	public final AdItem getInfo() {
		return this.info;
	}

	public final List getItems() {
		return this.items;
	}

	public final AdExtras getExtras() {
		return this.extras;
	}
}
