package com.drarelin.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameExample;
import standin.AdnetServer;
import standin.AppWallServer;
import standin.OfferServer;
import standin.PushServer;
import standin.WQAdServer;

/**
 * The start command (README): launcher intent → StartupActivity → XXAndroidActivityBase with the
 * stand-ins running, the game's example played, a screenshot written to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		PushServer.start();
		OfferServer.start("stubs/standin/offers.json");
		AppWallServer.start("stubs/standin/apps.json");
		AdnetServer.start("stubs/standin/adnet.json");
		WQAdServer.start("stubs/standin/wqads.json");
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		launcher.setClassName(app, found.get(0).activityInfo.name);
		Activity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		Intent next = shadowOf(startup).getNextStartedActivity();
		XXAndroidActivityBase main = Robolectric.buildActivity(XXAndroidActivityBase.class, next).setup().get();
		GameExample.play(main, "b7c3e2f1a4d5468f9e0a1b2c3d4e5f60");
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
		}
		View root = main.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File png = new File("target/screenshot.png");
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("visible activity: " + main.getComponentName().flattenToShortString()
				+ ", screenshot: " + png.getAbsolutePath());
	}
}
