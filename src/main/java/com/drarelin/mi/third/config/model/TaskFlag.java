/*
 * Tracks per-task flags. checkInstalled asks PackageUtil for the package, then stores whether it
 * is on the device and its version code, using -1 when it is absent. toString reports the flags
 * with the update timestamp.
 */
package com.drarelin.mi.third.config.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.drarelin.mi.third.util.device.PackageUtil;

public class TaskFlag {

	public TaskFlag() {
		super();
		this.recorded = false;
		this.statusChecked = false;
		this.installedOnDevice = false;
		// A version code of -1 means not installed or not yet checked.
		this.versionCode = -1;
	}

	public void setRecorded(boolean recorded) {
		this.recorded = recorded;
	}

	public boolean isRecorded() {
		return this.recorded;
	}

	/**
	 * The return value says whether the lookup ran without throwing, not whether the package is
	 * installed; read isInstalledOnDevice for that. If the lookup throws, the earlier flags stay
	 * as they were and statusChecked is not set.
	 */
	public boolean checkInstalled(Context context, String packageName) {
		boolean result = false;
		try {
			PackageInfo info = PackageUtil.getPackageInfo(context, packageName);
			if (info != null) {
				this.installedOnDevice = true;
				this.versionCode = info.versionCode;
			} else {
				this.installedOnDevice = false;
				this.versionCode = -1;
			}
			this.statusChecked = true;
			result = true;
		} catch (Throwable e) {
			result = false;
		}
		return result;
	}

	public boolean isInstalledOnDevice() {
		return this.installedOnDevice;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public String toString() {
		String tostr = null;
		try {
			tostr = String
					.format("isr:[%s],\u662f\u5426\u5df2\u7ecf\u68c0\u67e5\u5b89\u88c5\u72b6\u6001:[%s],\u662f\u5426\u5df2\u7ecf\u5b89\u88c5\u5230\u8bbe\u5907\u4e2d:[%s],Update:[%d]",
							new Object[] { Boolean.toString(this.recorded), Boolean.toString(this.statusChecked),
									Boolean.toString(this.installedOnDevice), Long.valueOf(this.updateTime) });
		} catch (Throwable e) {
			tostr = super.toString();
		}
		return tostr;
	}

	private boolean recorded;
	private boolean statusChecked;
	private boolean installedOnDevice;
	private int versionCode;
	/**
	 * This class has no setter for updateTime, so toString reports its default of 0.
	 */
	private long updateTime;
}
