/*
 * Bean for one item: url, name, thumbnail, author, summary, a free-form extra string, a nested raw
 * list and an integer status. Each accessor reads or writes its field directly with no validation
 * or copying, so a list passed to setList is the same list that getList returns.
 */
package com.mj.obj;

import java.util.List;

public final class AdItem {
	private String url;
	private String name;
	private String thumbnail;
	private String author;
	private String summary;
	private String extra;
	/**
	 * Raw List, so nothing constrains the element type.
	 */
	private List list;
	/**
	 * Defaults to 0 until setStatus is called.
	 */
	private int status;

	public final String getName() {
		return this.name;
	}

	public final void setStatus(int n) {
		this.status = n;
	}

	public final void setName(String string) {
		this.name = string;
	}

	public final void setList(List list) {
		this.list = list;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setUrl(String string) {
		this.url = string;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setThumbnail(String string) {
		this.thumbnail = string;
	}

	public final String getThumbnail() {
		return this.thumbnail;
	}

	public final void setAuthor(String string) {
		this.author = string;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final void setSummary(String string) {
		this.summary = string;
	}

	public final String getSummary() {
		return this.summary;
	}

	public final void setExtra(String string) {
		this.extra = string;
	}

	public final List getList() {
		return this.list;
	}

	public final String getExtra() {
		return this.extra;
	}
}
