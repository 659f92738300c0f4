/*
 * Describes a downloadable app package: display name, package name, version code, icon and
 * download URLs, file size and local file path. DownloadCompleteTask builds the installer file
 * name from getAppName, then getVersionCode, then ".apk", so appName "Foo" with version 3 becomes
 * "Foo3.apk". Fields are unvalidated and null or 0 until set.
 */
package com.mj.obj;

public final class AppInfo {
	private String appName;
	private int fileSize;
	private String iconUrl;
	private String downloadUrl;
	private String packageName;
	private String filePath;
	private int versionCode;

	public final String getFilePath() {
		return this.filePath;
	}

	public final void setVersionCode(int n) {
		this.versionCode = n;
	}

	public final void setFilePath(String string) {
		this.filePath = string;
	}

	public final String getAppName() {
		return this.appName;
	}

	public final void setFileSize(int n) {
		this.fileSize = n;
	}

	public final void setAppName(String string) {
		this.appName = string;
	}

	public final int getVersionCode() {
		return this.versionCode;
	}

	public final void setPackageName(String string) {
		this.packageName = string;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setDownloadUrl(String string) {
		this.downloadUrl = string;
	}

	public final int getFileSize() {
		return this.fileSize;
	}

	public final void setIconUrl(String string) {
		this.iconUrl = string;
	}

	public final String getDownloadUrl() {
		return this.downloadUrl;
	}

	public final String getIconUrl() {
		return this.iconUrl;
	}
}
