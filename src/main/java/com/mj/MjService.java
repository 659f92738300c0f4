package com.mj;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.mj.obj.ActivityHelper;
import com.mj.obj.AppInfo;
import com.mj.obj.DownloadController;

/**
 * Carries out ad clicks: extra "url" opens the page, "downloadurl" (with "app_name") downloads and
 * installs the app, "tel" opens the dialer.
 */
public class MjService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		if (intent.getStringExtra("url") != null) {
			open(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
		} else if (intent.getStringExtra("downloadurl") != null) {
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(intent.getStringExtra("app_name"));
			// The package name is not known before the file is installed; the app name stands in.
			appInfo.setPackageName(appInfo.getAppName());
			appInfo.setDownloadUrl(intent.getStringExtra("downloadurl"));
			new Thread(new DownloadController(new ActivityHelper(this, appInfo))).start();
		} else if (intent.getStringExtra("tel") != null) {
			open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + intent.getStringExtra("tel"))));
		}
		return START_NOT_STICKY;
	}

	private void open(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
