package com.qq.e.appwall;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.qq.e.appwall.util.StringUtil;
import com.qq.e.comm.BaseController;
import com.qq.e.comm.MessageHandler;

public final class DownloadSysHandler implements MessageHandler {
	private boolean sysEnabled;

	public DownloadSysHandler(String downloadSysConfig) {
		this.sysEnabled = StringUtil.isNotEmpty(downloadSysConfig);
	}

	/**
	 * 用系统下载管理器下载安装包，未配置时交给浏览器下载
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String url = uri.getQueryParameter("url");
		if (!StringUtil.isNotEmpty(url))
			return;
		Context context = controller.getContext();
		Uri target = Uri.parse(url);
		if (this.sysEnabled) {
			DownloadManager.Request request = new DownloadManager.Request(target);
			request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, target.getLastPathSegment());
			((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, target);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
