/*
 * Runnable that reports a failed download: it sets the helper's status to a retry message and
 * shows a short toast naming the package.
 */
package com.mj.obj;

import android.widget.Toast;

final class DownloadFailedTask
implements Runnable {
	private DownloadController owner;

	DownloadFailedTask(DownloadController controller) {
		this.owner = controller;
	}

	@Override
	public final void run() {
		ActivityHelper.setStatus(this.owner.helper, "下载文件失败，请重试");
		Toast.makeText(this.owner.helper.context, this.owner.helper.appInfo.getPackageName() + " 下载异常", Toast.LENGTH_SHORT).show();
	}
}
