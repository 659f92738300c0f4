package com.qq.e.comm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;

public final class AppStatusHandler implements MessageHandler {

	/**
	 * 查询应用状态：2已安装，1已下载未安装，0未下载；结果交给页面的回调函数callback(包名, 状态)
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String packageName = uri.getQueryParameter("packagename");
		String url = uri.getQueryParameter("url");
		String callback = uri.getQueryParameter("callback");
		if (packageName == null || callback == null)
			return;
		Context context = controller.getContext();
		int status = 0;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			status = 2;
		} catch (PackageManager.NameNotFoundException e) {
			if (url != null && DownloadHandler.getFile(context, url).exists())
				status = 1;
		}
		webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(packageName) + "," + status + ")");
	}

}
