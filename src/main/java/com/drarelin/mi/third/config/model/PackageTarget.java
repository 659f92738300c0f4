/*
 * Holds one app's display fields, a status and an update timestamp, and gives a one-line dump
 * through toString. The package name passes through StringEncoder.transform before it is stored.
 */
package com.drarelin.mi.third.config.model;

import com.drarelin.mi.third.common.text.StringEncoder;

public final class PackageTarget {

	public long getUpdateTime() {
		return this.updateTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return this.appName;
	}

	/**
	 * Only a non-null transformed value is stored. A null result, or any thrown error, leaves the
	 * earlier package name unchanged.
	 */
	public void setPackageName(String p) {
		try {
			p = StringEncoder.transform(p);
			if (p != null) {
				this.packageName = p;
			}
		} catch (Throwable e) {
		}
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getSlogan() {
		return this.slogan;
	}

	public void setAppPubId(String id) {
		this.appPubId = id;
	}

	public String getAppPubId() {
		return this.appPubId;
	}

	public int getStatus() {
		return this.status;
	}

	public String toString() {
		String s = null;
		try {
			// If formatting throws, toString falls back to Object's form.
			s = String.format("AppName:[%s],AppPubID:[%s],PakcageName:[%s],IconUrl:[%s],Slogan:[%s],Update:[%d]",
					new Object[] { this.appName, this.appPubId, this.packageName, this.iconUrl, this.slogan,
							Long.valueOf(this.updateTime) });
		} catch (Throwable t) {
			s = super.toString();
		}
		return s;
	}

	private String appName;
	private String packageName;
	private String iconUrl;
	private String slogan;
	private String appPubId;
	/**
	 * status is public, so code can change it without going through setStatus.
	 */
	public int status = 0;
	/**
	 * The timestamp starts at 0 until setUpdateTime is called.
	 */
	private long updateTime = 0L;
}
