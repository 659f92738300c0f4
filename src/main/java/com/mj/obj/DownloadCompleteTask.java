/*
 * Runnable that finishes a download for DownloadController. It sets the helper's status text,
 * shows a long toast with the package name, then asks AdUtils to install the file named from app
 * name, version code and ".apk".
 */
package com.mj.obj;

import android.widget.Toast;

import com.mj.AdUtils;

final class DownloadCompleteTask
implements Runnable {
	private DownloadController owner;

	DownloadCompleteTask(DownloadController controller) {
		this.owner = controller;
	}

	@Override
	public final void run() {
		ActivityHelper.setStatus(this.owner.helper, "立即安装");
		Toast.makeText(this.owner.helper.context, this.owner.helper.appInfo.getPackageName() + " 下载完成", Toast.LENGTH_LONG).show();
		AdUtils.installPackage(this.owner.helper.context, this.owner.helper.appInfo.getAppName() + this.owner.helper.appInfo.getVersionCode() + ".apk");
	}
}
