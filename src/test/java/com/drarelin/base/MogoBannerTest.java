package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vpon.adon.android.AdView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.OfferServer;

@RunWith(RobolectricTestRunner.class)
public class MogoBannerTest {
	private XXAndroidActivityBase main;
	private RelativeLayout container;
	private GameLog log;

	@Before
	public void start() {
		AndroidAdManager.m_manager = new AndroidAdManager();
		main = Robolectric.buildActivity(XXAndroidActivityBase.class,
				new Intent(RuntimeEnvironment.getApplication(), XXAndroidActivityBase.class)).setup().get();
		container = new RelativeLayout(main);
		main.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
		log = new GameLog();
		MobclickAgent.events.clear();
	}

	private AdMongoBannerLayout open(int id) {
		BaseADInfo info = new BaseADInfo();
		info.m_ad_id = id;
		info.m_ad_show_type = AdBaseLayout.AD_SHOW_TYPE_MONGO;
		info.m_key1 = "mogo-key";
		info.m_viewname = "menu";
		AdMongoBannerLayout ad = new AdMongoBannerLayout(main, info, container);
		ad.openAD();
		return ad;
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private int count(String prefix) {
		return (int) log.since().stream().filter(l -> l.startsWith(prefix)).count();
	}

	@Test
	public void bannerShowsTheNetworkOfItsRationsRotatesAndCloses() throws Exception {
		OfferServer.start("src/test/resources/mogobanner-vpon.json");
		AdMongoBannerLayout ad = open(7);
		until(() -> log.since().contains("ad succ id=7 status=2 retry=0 name=Vpon"));
		assertEquals("mogo-key 2", OfferServer.configRequests.get(0).get("appid") + " "
				+ OfferServer.configRequests.get(0).get("adtype"));
		assertEquals("[ad request id=7 status=1 retry=0 name=Vpon, ad first id=7 status=1 retry=0 name=menu, "
				+ "ad succ id=7 status=2 retry=0 name=Vpon]", log.since().toString());
		assertTrue(ad.m_admogo.getChildAt(0) instanceof AdView);

		// after 30 s the next ad replaces the shown one; firstShow only once
		idleFor(30);
		until(() -> count("ad succ id=7") == 2);
		assertEquals(1, count("ad first id=7"));
		assertEquals(2, ad.m_admogo.getChildCount());

		ad.CloseAd();
		idleFor(60);
		assertEquals(2, count("ad request id=7"));
		assertNull(ad.m_admogo.getParent());
	}

	@Test
	public void failedNetworksFallToTheNextAndAllFailedReachesTheGame() throws Exception {
		// WeiQian's key is no JSON, Vpon's is empty, type 99 has no adapter
		OfferServer.start("src/test/resources/mogobanner-fail.json");
		open(8);
		until(() -> log.since().contains("ad fail id=8 status=3 retry=1 name=all"));
		assertEquals(3, count("ad request id=8"));
		assertTrue(log.since().get(0).endsWith("name=WeiQian"));

		// no config server: no rations, all failed at once
		OfferServer.failingHosts.add("cfg.adsmogo.com");
		open(9);
		until(() -> log.since().contains("ad fail id=9 status=3 retry=1 name=all"));
		assertEquals(0, count("ad request id=9"));
	}

	@Test
	public void touchesAreClicksAndTheCloseButtonAsksTheUser() throws Exception {
		OfferServer.start("src/test/resources/mogobanner-vpon.json");
		AdMongoBannerLayout ad = open(10);
		until(() -> count("ad succ id=10") == 1);
		for (int i = 0; i < 2; i++) {
			ad.m_admogo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
		}
		assertEquals(2, Collections.frequency(MobclickAgent.events, "adc:menu_Vpon"));
		assertEquals(1, Collections.frequency(MobclickAgent.events, "radc:menu_Vpon"));

		TextView close = (TextView) ad.m_admogo.getChildAt(ad.m_admogo.getChildCount() - 1);
		close.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ad.m_admogo.getVisibility());
		assertTrue(MobclickAgent.events.contains("cad:menu_Vpon"));
		List<String> lines = log.since();
		assertEquals("ad close id=10 status=4 retry=0 name=menu", lines.get(lines.size() - 1));
		idleFor(60);
		assertEquals(1, count("ad request id=10"));
	}
}
