/*
 * Carries a download descriptor: its URL, MD5 text, version code and size, plus an update
 * timestamp. The numeric fields start at 0 until they are set.
 */
package com.drarelin.mi.third.config.model;

public final class TaskExtra {

	public long getUpdateTime() {
		return this.updateTime;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return this.url;
	}

	public String getMd5() {
		return this.md5;
	}

	public int getSize() {
		return this.size;
	}

	public String toString() {
		String s = null;
		try {
			// The line is built in a fixed order, with the timestamp last; if formatting throws,
			// toString falls back to Object's form.
			s = String.format("URL:[%s],MD5:[%s],VersionCode:[%d],Size:[%d],Update:[%d]", new Object[] { this.url,
					this.md5, Integer.valueOf(this.versionCode), Integer.valueOf(this.size), Long.valueOf(this.updateTime) });
		} catch (Throwable t) {
			s = super.toString();
		}
		return s;
	}

	private String url;
	private String md5;
	private int versionCode = 0;
	private int size = 0;
	private long updateTime = 0L;
}
