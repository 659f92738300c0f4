package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.PointManager;
import com.igexin.sdk.SdkMainService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import net.bradavo.show.MainLoadCavasActivity;
import standin.AppWallServer;
import standin.OfferServer;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshManager() {
		AndroidAdManager.m_manager = new AndroidAdManager();
		XXAndroidDevice.m_init_gold = 0;
		MogoOffer.offerShowed = false;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private XXAndroidActivityBase startMain(Intent intent) {
		return Robolectric.buildActivity(XXAndroidActivityBase.class, intent).setup().get();
	}

	@Test
	public void launchShowsLoadingPageThenOpensMainScreenWithExtras() {
		Intent launch = new Intent(app, StartupActivity.class).putExtra("gold", 60);
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		assertNull(shadowOf(startup).getNextStartedActivity());
		idle(800);
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(XXAndroidActivityBase.class.getName(), next.getComponent().getClassName());
		assertEquals(60, next.getIntExtra("gold", 0));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		assertTrue(startup.isFinishing());
	}

	@Test
	public void mainScreenKeepsSplashUntilGameIsUpAndHandsOverNoticeGold() {
		GameLog log = new GameLog();
		XXAndroidActivityBase main = startMain(new Intent(app, XXAndroidActivityBase.class).putExtra("gold", 30));
		ViewGroup splash = findSplash(main);
		idle(3000);
		assertEquals(2, splash.getChildCount());
		assertFalse(log.since().stream().anyMatch(l -> l.startsWith("coin")));
		AndroidAdManager.cocosInitFinished();
		idle(300);
		assertEquals(0, splash.getChildCount());
		assertTrue(log.since().toString(), log.since().stream().anyMatch(l -> l.startsWith("coin type=-1 gold=30")));
		// push init started the push service
		Intent service = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals(SdkMainService.class.getName(), service.getComponent().getClassName());
		// Back is swallowed
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void goldOfANoticeGoesStraightToTheGameOnceItIsUp() {
		startMain(new Intent(app, XXAndroidActivityBase.class));
		AndroidAdManager.cocosInitFinished();
		idle(10);
		GameLog log = new GameLog();
		startMain(new Intent(app, XXAndroidActivityBase.class).putExtra("gold", 90));
		assertTrue(log.since().toString(), log.since().stream().anyMatch(l -> l.startsWith("coin type=-1 gold=90")));
		assertEquals(0, XXAndroidDevice.m_init_gold);
	}

	@Test
	public void noticesAreScheduledByAlarm() {
		ActivityController<XXAndroidActivityBase> c = Robolectric.buildActivity(XXAndroidActivityBase.class,
				new Intent(app, XXAndroidActivityBase.class)).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		c.get().createNotify("体力已满", "快来", 7, 600, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Intent notice = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("android.intent.normal." + app.getPackageName(), notice.getAction());
		assertEquals(7, notice.getIntExtra("type", 0));
		assertEquals("体力已满", notice.getStringExtra("title"));
		assertTrue(alarm.getTriggerAtMs() >= before + 600_000);

		c.pause().stop();
		alarm = alarms.peekNextScheduledAlarm();
		Intent week = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("android.intent.week." + app.getPackageName(), week.getAction());
		assertEquals(100, week.getIntExtra("type", 0));
		int gold = week.getIntExtra("gold", 0);
		assertTrue(gold == 30 || gold == 60 || gold == 90);
		assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
	}

	@Test
	public void offerWallBridgeReportsWallsOpensOneAndPaysPointsToTheGame() throws Exception {
		OfferServer.start("stubs/standin/offers.json");
		AppWallServer.start("stubs/standin/apps.json");
		XXAndroidActivityBase first = startMain(new Intent(app, XXAndroidActivityBase.class));
		first.InitMongoWallAd("b7c3e2f1a4d5468f9e0a1b2c3d4e5f60");
		for (int i = 0; i < 100 && MogoOffer.mogoOffersManager.extra == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, OfferServer.configRequests.size());
		idle(600);
		// the game's next start: the walls are known, their number goes to the game
		GameLog log = new GameLog();
		XXAndroidActivityBase main = startMain(new Intent(app, XXAndroidActivityBase.class));
		main.InitMongoWallAd("b7c3e2f1a4d5468f9e0a1b2c3d4e5f60");
		idle(600);
		assertTrue(log.since().toString(), log.since().contains("wall num=3"));
		main.ShowMogoWallAd(0);
		Intent wall = shadowOf(main).getNextStartedActivity();
		assertEquals(MainLoadCavasActivity.class.getName(), wall.getComponent().getClassName());

		new PointManager(main).plusScore(25);
		main.updatePoint(25);
		idle(10);
		assertTrue(log.since().toString(), log.since().stream().anyMatch(l -> l.startsWith("coin type=101 gold=25")));
		assertEquals(0, new PointManager(main).getScore());
	}

	@Test
	public void deviceIdAndPaySettings() {
		XXAndroidActivityBase main = startMain(new Intent(app, XXAndroidActivityBase.class));
		main.setDeviceID("dev-1");
		assertEquals("dev-1", main.getDeviceID());
		assertEquals("dev-1", startMain(new Intent(app, XXAndroidActivityBase.class)).getDeviceID());

		SharedPreferences mmpay = app.getSharedPreferences("mmpay", Context.MODE_PRIVATE);
		main.SetMMPayParaInfo("300001", "s1");
		main.SetMMPayParaInfo("", "s2");
		main.SetMMPayParaInfo("300002", null);
		assertEquals("300001", mmpay.getString("appid", null));
		assertEquals("s1", mmpay.getString("secret", null));

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46001");
		assertFalse(main.need_delay_paymm());
		shadowOf(tm).setSimOperator("46000");
		assertTrue(main.need_delay_paymm());
		main.InitMMPay();
		assertFalse(main.need_delay_paymm());
		assertFalse(main.MMPayOrder(new XXPurchaseInfo("p", "s", "b", "1", 10, XXPurchaseInfo.PAY_BY_MM)));
	}

	/** The splash overlay: the layout holding the bg and loading_logo images. */
	private static ViewGroup findSplash(XXAndroidActivityBase main) {
		ViewGroup content = main.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ViewGroup && ((ViewGroup) content.getChildAt(i)).getChildCount() == 2) {
				return (ViewGroup) content.getChildAt(i);
			}
		}
		throw new AssertionError("no splash");
	}

	private static AlertDialog shown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing() && message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedAndFeedbackRepliesShow() throws Exception {
		UpdateServer.start();
		UpdateServer.publish(app.getPackageName(), 2, "1.1", "新增一百关", new byte[] { 1, 2, 3 });
		UpdateServer.reply(app.getPackageName(), "谢谢，已修好");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		startMain(new Intent(app, XXAndroidActivityBase.class));
		for (int i = 0; i < 100 && (shown("新增一百关") == null || shown("谢谢，已修好") == null); i++) {
			idle(100);
			Thread.sleep(50);
		}
		shown("新增一百关").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle(100);
			Thread.sleep(50);
		}
		assertEquals("download result : 1", ShadowToast.getTextOfLatestToast());

		// the same version as the app's: no dialog
		UpdateServer.publish(app.getPackageName(), 1, "1.0", "当前版本", new byte[] { 1 });
		startMain(new Intent(app, XXAndroidActivityBase.class));
		Thread.sleep(500);
		idle(100);
		assertNull(shown("当前版本"));
	}
}
