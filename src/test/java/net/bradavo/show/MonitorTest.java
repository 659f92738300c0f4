package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import net.bradavo.show.obj.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.AppWallServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppWallServer.start("stubs/standin/apps.json");
		Inbox.wipeRecords(app);
	}

	/** The Mogo wall's m1 as its list gives it: install asked, 100 points. */
	static Apps fruit() {
		Apps fruit = new Apps();
		fruit.id = "m1";
		fruit.pkName = fruit.pkNameServer = "com.example.fruit";
		fruit.url = "http://offer.adsmogo.com/res/m1/app.apk";
		fruit.action = 2;
		fruit.score = 100;
		fruit.hash = "";
		return fruit;
	}

	private String reports() {
		StringBuilder sb = new StringBuilder();
		for (AppWallServer.Report r : AppWallServer.reports) {
			sb.append(r.wall).append(' ').append(r.appId).append(' ').append(r.action).append(';');
		}
		return sb.toString();
	}

	private ServiceController<MonitorService> watch(Apps app) {
		Intent watch = new Intent(this.app, MonitorService.class).putExtra("package_name", app.pkName)
				.putExtra("package_time", System.currentTimeMillis()).putExtra("apps", app);
		return Robolectric.buildService(MonitorService.class, watch).create().startCommand(0, 1);
	}

	@Test
	public void installOpensTheInstallerAndLaunchStartsAnInstalledApp() {
		File apk = new File(app.getCacheDir(), "fruit.apk");
		new Install(app).install(apk);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(apk) + " application/vnd.android.package-archive",
				view.getAction() + " " + view.getData() + " " + view.getType());

		new Launch(app).LaunchAppByPackageName("com.example.fruit");
		assertNull(shadowOf(app).getNextStartedActivity());
		ComponentName main = new ComponentName("com.example.fruit", "com.example.fruit.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		new Launch(app).LaunchAppByPackageName("com.example.fruit");
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void monitorReportsInstallAndRunAwardsOnceAndTellsTheWall() throws Exception {
		new Config(app).setConfig("ss", 1);
		new AppRecordDao(app).recoredApp(fruit());
		ServiceController<MonitorService> monitor = watch(fruit());
		shadowOf(Looper.getMainLooper()).idle();
		Inbox.install(app, "com.example.fruit");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Inbox.until(() -> AppWallServer.reports.size() == 1);
		assertEquals("mogo m1 2;", reports());
		assertEquals(100, new ScoreManager(app).getScore());
		assertFalse(new AppRecordDao(app).existApp("com.example.fruit"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MainLoadCavasActivity.ACTION.equals(i.getAction())));

		// it runs: reported active, and the watch ends
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.example.fruit";
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Inbox.until(() -> AppWallServer.reports.size() == 2);
		assertTrue(shadowOf(monitor.get()).isStoppedBySelf());

		// watched again: both actions are reported, the points are not given twice
		watch(fruit());
		shadowOf(Looper.getMainLooper()).idle();
		Inbox.until(() -> AppWallServer.reports.size() == 4);
		assertEquals("mogo m1 2;mogo m1 3;mogo m1 2;mogo m1 3;", reports());
		assertEquals(100, new ScoreManager(app).getScore());
	}
}
