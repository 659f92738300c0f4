package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.drarelin.caitudashi.normalNotifiService;
import com.igexin.slavesdk.MessageManager;
import com.igexin.sdk.SdkMainService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyAndPushTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private Notification start(Intent intent) {
		Robolectric.buildService(normalNotifiService.class, intent).create().startCommand(0, 1);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	@Test
	public void weeklyCoinNoticeOpensStartupWithTheGold() {
		Intent week = new Intent("android.intent.week." + app.getPackageName())
				.putExtra("type", 100).putExtra("gold", 60).putExtra("title", "t").putExtra("appid", app.getPackageName());
		Notification n = start(week);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(60, open.getIntExtra("gold", 0));
		assertTrue(shadowOf(n).getContentText().toString().contains("60"));
	}

	@Test
	public void otherNoticesOpenTheStartupOfTheirApp() {
		Intent normal = new Intent("android.intent.normal." + app.getPackageName())
				.putExtra("type", 3).putExtra("title", "体力已满").putExtra("body", "快来").putExtra("appid", "com.other.game");
		Notification n = start(normal);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.other.game", open.getComponent().getPackageName());
		assertEquals("com.drarelin.base.StartupActivity", open.getComponent().getClassName());
		assertEquals("体力已满", shadowOf(n).getContentTitle().toString());
		assertEquals("快来", shadowOf(n).getContentText().toString());
	}

	@Test
	public void noTypeOrNoGoldPostsNothing() {
		assertEquals(null, start(new Intent().putExtra("type", 0).putExtra("title", "x")));
		// a coin notice without gold falls back to the plain notice of its type
		Notification n = start(new Intent().putExtra("type", 100).putExtra("title", "t").putExtra("body", "b")
				.putExtra("appid", "com.other.game"));
		assertEquals("t", shadowOf(n).getContentTitle().toString());
	}

	@Test
	public void pushServiceRunsASendTaskForEachTask() throws Exception {
		PushServer.start();
		PushServer.addTask(app.getPackageName(), "s1", "cid-1", 0, "task-1");
		PushServer.addTask(app.getPackageName(), "s2", "cid-1", 2, "task-2");
		MessageManager.getInstance().initialize(app);
		Intent started = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals(SdkMainService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SdkMainService.class, started).create().startCommand(0, 1);
		for (int i = 0; i < 100 && PushServer.received.getOrDefault("feedback", List.of()).size() < 2; i++) {
			Thread.sleep(50);
		}
		synchronized (PushServer.class) {
			assertEquals(2, PushServer.received.get("send").size());
			assertTrue(PushServer.received.get("send").get(0).contains("taskkey=s1&cid=cid-1&mode=3&type=0"));
			assertEquals(2, PushServer.received.get("feedback").size());
			assertTrue(PushServer.received.get("feedback").get(1).contains("taskid=task-2"));
			// only the type-0 task is done
			assertEquals(1, PushServer.received.get("done").size());
			assertTrue(PushServer.received.get("done").get(0).startsWith("session=s1"));
		}
	}
}
