package com.qq.e.appwall;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.BaseController;
import com.qq.e.comm.MessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppsInfoHandler implements MessageHandler {

	/**
	 * 查询页面列出的应用(packagenames，逗号分隔)中已安装者的版本号，结果{包名:版本号}交给页面的回调函数callback
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String packageNames = uri.getQueryParameter("packagenames");
		String callback = uri.getQueryParameter("callback");
		if (packageNames == null || callback == null)
			return;
		PackageManager manager = controller.getContext().getPackageManager();
		JSONObject apps = new JSONObject();
		for (String packageName : packageNames.split(",")) {
			try {
				PackageInfo info = manager.getPackageInfo(packageName, 0);
				apps.put(packageName, info.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
			} catch (JSONException e) {
			}
		}
		webView.loadUrl("javascript:" + callback + "(" + apps + ")");
	}

}
