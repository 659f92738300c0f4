/*
 * Bean for one ad entry: a numeric id, a title, a description, a category, an image URL and a
 * click URL. Getters and setters pass values straight through without validation. Until they are
 * set, the id is 0 and the strings are null.
 */
package com.mj.obj;

public final class AdInfo2 {
	private String clickUrl;
	private String category;
	private int id;
	private String title;
	private String description;
	private String imageUrl;

	public final String getTitle() {
		return this.title;
	}

	public final void setId(int n) {
		this.id = n;
	}

	public final void setTitle(String string) {
		this.title = string;
	}

	public final int getId() {
		return this.id;
	}

	public final void setImageUrl(String string) {
		this.imageUrl = string;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final void setClickUrl(String string) {
		this.clickUrl = string;
	}

	public final String getClickUrl() {
		return this.clickUrl;
	}

	public final void setDescription(String string) {
		this.description = string;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setCategory(String string) {
		this.category = string;
	}

	public final String getCategory() {
		return this.category;
	}
}
