/*
 * Opens the url of a message in an external app, trying targets in order: a "package:class" given
 * by the browser parameter, then the system default unless that is the chooser, then the first
 * matching activity, and finally the bare intent. An empty url does nothing.
 */
package com.qq.e.appwall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.appwall.util.AppwallConfig;
import com.qq.e.appwall.util.StringUtil;
import com.qq.e.comm.BaseController;
import com.qq.e.comm.MessageHandler;

import java.util.List;

public final class WebsiteHandler implements MessageHandler {

	/**
	 * 跳转网页浏览器
	 */
	@Override
	public final void handle(Uri uri, BaseController controller, WebView webView) {
		String webUrl = uri.getQueryParameter("url");
		AppwallConfig.log("click website", webUrl);

		String resolver = uri.getQueryParameter("browser");
		if (StringUtil.isNotEmpty(webUrl)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri target = Uri.parse(webUrl);
			intent.setData(target);

			if (StringUtil.isNotEmpty(resolver)) {
				// A value without a colon makes ret[1] throw; that failure, like a failed start,
				// falls through to the steps below.
				String[] ret = resolver.split(":");
				try {
					String packageName = ret[0];
					String className = ret[1];
					intent.setComponent(new ComponentName(packageName, className));
					controller.getContext().startActivity(intent);
					return;
				} catch (Exception e) {

				}
			}

			Context context = controller.getContext();
			try {
				PackageManager manager = context.getPackageManager();
				intent.addCategory("android.intent.category.DEFAULT");
				ResolveInfo mInfo = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (mInfo != null) {
					ActivityInfo activityInfo = mInfo.activityInfo;
					if (activityInfo == null) {

					} else {
						String resolveInfoClassString = activityInfo.name;
						AppwallConfig.log("resolver:", resolveInfoClassString);

						// ResolverActivity is the system chooser, returned when no single default
						// exists, so it is skipped in favour of an explicit match.
						if (resolveInfoClassString != null && !resolveInfoClassString.equals("com.android.internal.app.ResolverActivity")) {
							intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							return;
						}
					}
				}
				List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				// An empty list makes get(0) throw, which lands in the catch below.
				ResolveInfo resolveInfo = resolveInfoList.get(0);
				if (resolveInfo != null) {
					intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return;
				}
			} catch (Exception e) {
				try {
					// Starts the intent as it now stands, with the default category and any
					// component already set on it.
					context.startActivity(intent);
				} catch (Exception x) {

				}
			}

		}
	}
}
