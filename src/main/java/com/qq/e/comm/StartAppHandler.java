package com.qq.e.comm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public final class StartAppHandler implements MessageHandler {

	/**
	 * 启动已安装的应用
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String packageName = uri.getQueryParameter("packagename");
		if (packageName == null)
			return;
		Context context = controller.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
