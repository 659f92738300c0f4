/*
 * Holds an app's store-style text fields and a list of screenshot strings that keeps insertion
 * order and skips duplicates. Both getScreenshots and addScreenshot create the list on first use.
 * getScreenshots returns the live list, so anything added through it skips the duplicate check.
 * toString dumps all the fields on one line.
 */
package com.drarelin.mi.third.config.model;

import java.util.ArrayList;

public final class TaskNotice {
	public ArrayList getScreenshots() {
		if (this.screenshots == null) {
			this.screenshots = new ArrayList();
		}
		return this.screenshots;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * contains compares with equals, so a string already in the list is skipped and
	 * first-insertion order is kept; a null string can be added once.
	 */
	public void addScreenshot(String s) {
		if (this.screenshots == null) {
			this.screenshots = new ArrayList();
		}
		if (!this.screenshots.contains(s)) {
			this.screenshots.add(s);
		}
	}

	public String getPrice() {
		return this.price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSize() {
		return this.size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getKeyword() {
		return this.keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getUpdateDate() {
		return this.updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getUpdateTime() {
		return this.updateTime;
	}

	public String toString() {
		String s = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Screenshots are joined with a seven-pipe separator, leaving one at the end; for
			// example ["a","b"] gives "a|||||||b|||||||".
			if (this.screenshots != null && this.screenshots.size() > 0) {
				for (int i = 0; i < this.screenshots.size(); i++) {
					sb.append((String) this.screenshots.get(i));
					sb.append("|||||||");
				}
			}
			s = String.format(
					"Author:[%s],Cat:[%s],Price:[%s],Size:[%s],Keyword:[%s],VersionName:[%s],UpdateDate:[%s],Desc:[%s],Update:[%d],SS:[%s]",
					new Object[] { this.author, this.category, this.price, this.size, this.keyword, this.versionName,
							this.updateDate, this.desc, Long.valueOf(this.updateTime), sb.toString() });
		} catch (Throwable t) {
			// If formatting throws, toString falls back to Object's form.
			s = super.toString();
		}
		return s;
	}

	/**
	 * size is held as text here, unlike TaskExtra's int size.
	 */
	private String size;
	private String versionName;
	private String updateDate;
	private String desc;
	private String price;
	private String category;
	private String keyword;
	private String author;
	private long updateTime = 0L;
	private ArrayList screenshots;
}
