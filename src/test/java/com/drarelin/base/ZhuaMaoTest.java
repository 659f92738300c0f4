package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldato.android.EldatoLayout;
import com.mj.ad2.AdView2;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdnetServer;

@RunWith(RobolectricTestRunner.class)
public class ZhuaMaoTest {

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static long clicks() {
		return AdnetServer.events.stream().filter(e -> e.optString("ac").equals("3")).count();
	}

	@Test
	public void bannerShowsTheExchangeAdCountsClicksAndFailsWhenTheServerIsDown() throws Exception {
		AdnetServer.start("stubs/standin/adnet.json");
		AndroidAdManager.m_manager = new AndroidAdManager();
		XXAndroidActivityBase main = Robolectric.buildActivity(XXAndroidActivityBase.class,
				new Intent(RuntimeEnvironment.getApplication(), XXAndroidActivityBase.class)).setup().get();
		RelativeLayout parent = new RelativeLayout(main);
		main.addContentView(parent, new RelativeLayout.LayoutParams(-1, -1));
		GameLog log = new GameLog();
		BaseADInfo info = new BaseADInfo();
		info.m_ad_id = 1;
		ZhuaMaoADLayout ad = new ZhuaMaoADLayout(main, info, parent);
		ad.openAD();
		await(() -> log.since().contains("ad succ id=1 status=2 retry=0 name=gdt"));
		ViewGroup router = (ViewGroup) ad.m_adView.getChildAt(0);
		assertTrue(router.getChildAt(0) instanceof AdView2);
		// the close button sits beside the ad
		assertEquals(2, ad.m_adView.getChildCount());
		await(() -> AdnetServer.requests.contains("/track/display"));

		// taps within the click interval count once
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
		router.onInterceptTouchEvent(up);
		router.onInterceptTouchEvent(up);
		await(() -> clicks() == 1);
		EldatoLayout.clean();

		AdnetServer.down = true;
		info = new BaseADInfo();
		info.m_ad_id = 2;
		new ZhuaMaoADLayout(main, info, parent).openAD();
		await(() -> log.since().contains("ad fail id=2 status=3 retry=1 name=zmao"));
		EldatoLayout.clean();
	}
}
