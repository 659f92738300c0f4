package com.dranero.escore.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dranero.escore.banner.BannerLoader;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.scorewall.WallAdapter;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.EScoreServer;
import standin.FileServer;

/** Shared by the score-wall SDK tests: the stand-in service, a process where the SDK never ran, polling. */
public final class EScoreTesting {
	private static final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

	/** Records each callback as "ok status points total unit" or "failed status code error". */
	public static final class Notifier implements UpdateScordNotifier {
		public final List<String> calls = new CopyOnWriteArrayList<String>();

		public void updateScoreSuccess(int status, int points, int total, String unit) {
			calls.add("ok " + status + " " + points + " " + total + " " + unit);
		}

		public void updateScoreFailed(int status, int statusCode, String error) {
			calls.add("failed " + status + " " + statusCode + " " + error);
		}
	}

	/** Serves escore-ads.json and files, stops what an earlier test started and clears the SDK's statics. */
	public static Application fresh() throws Exception {
		EScoreServer.start("src/test/resources/escore-ads.json");
		FileServer.start();
		DownloadCache.recordAppClose();
		DownloadCache.sessionTable = null;
		SdkConfig.appId = SdkConfig.appKey = SdkConfig.devId = SdkConfig.appChannel = SdkConfig.imsi = "";
		SdkConfig.coopInfo = "";
		SdkConfig.initState = SdkConfig.signStatus = SdkConfig.isSignIn = SdkConfig.pageType = 0;
		SdkConfig.selectedWall = null;
		WallAdapter.list = null;
		Application app = RuntimeEnvironment.getApplication();
		// downloads and images go to Robolectric's external storage, with room for them
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		// Robolectric's default network has no type name, which AppConfig.isCmwapNetwork reads
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		return app;
	}

	/** Builds and shows an SDK screen; close() destroys it. */
	public static <T extends Activity> T show(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		shown.add(controller);
		return controller.get();
	}

	/** Destroys the screens shown and stops the banner loader, so that their threads end with the test. */
	public static void close() {
		for (ActivityController<?> controller : shown) {
			controller.destroy();
		}
		shown.clear();
		BannerLoader.threadCounter++;
	}

	/** Registers the device through YjfSDK, as the host app does, and waits until it is done. */
	public static void init(Application app, UpdateScordNotifier notifier) throws InterruptedException {
		YjfSDK.getInstance(app, notifier).initInstance("21001", "yjfkey21001abc", "3001", "caitudashi");
		until(() -> SdkConfig.initState == 1);
	}

	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}
}
