package com.drarelin.mi.third.dev;

/**
 * A newer version of the app, as the update server describes it.
 */
public class AppUpdateInfo {

	private String description;
	private String downloadUrl;
	private int versionCode;
	private String versionName;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
