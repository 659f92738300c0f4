package com.bravator.sdk.adview.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravator.sdk.device.ApkDownloader;

import java.io.File;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WQAdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String APK = "http://sdk.adhost.example/apk/game.apk";

	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void apkLinkDownloadsWithANotificationAndOpensTheInstaller() throws Exception {
		WQAdServer.start("stubs/standin/wqads.json");
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		File apk = new File(CommonUtils.WQADWAKEN_APPS_DIR, "game.apk");
		new ApkDownloader(app).wqDownload(APK + "?from=ad");
		until(() -> apk.length() == 20000);
		until(() -> DownloadManager.activeTasks.isEmpty());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive " + apk.getPath(), install.getType() + " " + install.getData().getPath());
		Notification done = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(android.R.drawable.stat_sys_download_done, done.icon);
		assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags);

		// a file that is there is installed without a download
		new ApkDownloader(app).wqDownload(APK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(1, WQAdServer.requests.size());

		// a missing file fails, its temp file is removed
		DownloadManager.download(app, "http://sdk.adhost.example/apk/gone.apk", "gone.apk");
		until(() -> DownloadManager.activeTasks.isEmpty());
		assertEquals(android.R.drawable.stat_notify_error, shadowOf(nm).getAllNotifications().get(1).icon);
		assertFalse(new File(CommonUtils.WQADWAKEN_TEMP_DIR, "gone.apk").exists());
	}

	@Test
	public void base64StreamsRoundTrip() {
		String text = "广告 WQ-1?";
		String encoded = AdLayoutManager.encodeString(text);
		assertEquals(Base64.getEncoder().encodeToString(text.getBytes()), encoded);
		assertEquals(text, AdLayoutManager.decodeString(encoded));
	}
}
