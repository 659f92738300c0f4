package com.qq.e.comm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;

public final class InstallAppHandler implements MessageHandler {

	/**
	 * 调用方传入(byte) 0，安装过程不使用此参数
	 */
	public InstallAppHandler(byte b) {
	}

	/**
	 * 安装已下载完成的应用
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String url = uri.getQueryParameter("url");
		if (url == null || "".equals(url))
			return;
		File file = DownloadHandler.getFile(controller.getContext(), url);
		if (file.exists())
			install(controller.getContext(), file);
	}

	static void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
