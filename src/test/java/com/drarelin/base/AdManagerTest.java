package com.drarelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	private XXAndroidActivityBase main;
	private GameLog log;

	@Before
	public void start() {
		AndroidAdManager.m_manager = new AndroidAdManager();
		main = Robolectric.buildActivity(XXAndroidActivityBase.class,
				new Intent(RuntimeEnvironment.getApplication(), XXAndroidActivityBase.class)).setup().get();
		log = new GameLog();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachShowTypeOpensItsLayoutHidesAndCloses() {
		AndroidAdManager.openAD(1, 19, 0, 1, 0, 0, "sid", "sec", "menu");
		AndroidAdManager.openAD(2, 4, 0, 1, 0, 0, "unit", "", "game");
		AndroidAdManager.openAD(3, 102, 1, 1, 0, 0, "unit", "", "pause");
		AndroidAdManager.openAD(4, 81, 0, 0, 0, 300, "app", "pos", "result");
		idle();
		assertTrue(layout(1) instanceof ADBaiduLayout);
		assertTrue(layout(2) instanceof AdGadBannerLayout);
		assertTrue(layout(3) instanceof AdgadRectLayout);
		assertTrue(layout(4) instanceof GuanDianTongADLayout);
		List<String> lines = log.since();
		for (int id = 1; id <= 4; id++) {
			// the rectangle layout reports no request, only its result
			String request = "ad request id=" + id + " ";
			assertEquals(lines.toString(), id != 3, lines.stream().anyMatch(l -> l.startsWith(request)));
			assertEquals(AndroidAdManager.AD_STATUS_SUCC, layout(id).getAdInfo().m_ad_status);
		}
		assertTrue(lines.toString(), lines.contains("ad succ id=4 status=2 retry=0 name=gdt"));

		GuanDianTongADLayout gdt = (GuanDianTongADLayout) layout(4);
		AndroidAdManager.hideAD(4, true);
		idle();
		assertEquals(View.INVISIBLE, gdt.m_Layout.getVisibility());
		AndroidAdManager.hideAD(4, false);
		idle();
		assertEquals(View.VISIBLE, gdt.m_Layout.getVisibility());
		AndroidAdManager.closeAD(4);
		idle();
		assertNull(gdt.m_Layout.getParent());
		assertNull(layout(4));

		main.onPause();
		AndroidAdManager.m_manager.appExist();
		assertNull(layout(1));
		assertTrue(log.since().contains("pause"));
	}

	@Test
	public void failuresCountRetriesAndSuccessResetsThem() {
		AndroidAdManager.openAD(5, 81, 0, 1, 0, 0, "", "", "fail");
		idle();
		BaseADInfo info = layout(5).getAdInfo();
		assertEquals(AndroidAdManager.AD_STATUS_FAIL, info.m_ad_status);
		assertEquals(1, info.m_cur_retry_times);
		AndroidAdManager.m_manager.AdShowFail(info, "gdt");
		assertEquals(2, info.m_cur_retry_times);
		assertTrue(log.since().contains("ad fail id=5 status=3 retry=2 name=gdt"));
		AndroidAdManager.m_manager.AdShowSucc(info, "gdt");
		assertEquals(0, info.m_cur_retry_times);
		AndroidAdManager.m_manager.firstShow(info);
		AndroidAdManager.m_manager.userCloseAD(info);
		assertEquals(AndroidAdManager.AD_STATUS_USER_CLOSE, info.m_ad_status);
		assertNull(layout(5));
		assertTrue(log.since().contains("ad close id=5 status=4 retry=0 name=fail"));
	}

	@Test
	public void reopeningASlotClosesTheOldLayoutAndEachTypePicksItsLayout() {
		AndroidAdManager.openAD(6, 4, 0, 1, 0, 0, "unit", "", "a");
		idle();
		AdGadBannerLayout first = (AdGadBannerLayout) layout(6);
		AndroidAdManager.openAD(6, 4, 0, 1, 0, 0, "unit", "", "b");
		AndroidAdManager.openAD(7, 55, 0, 1, 0, 0, "unit", "", "c");
		AndroidAdManager.openAD(8, 103, 0, 1, 0, 0, "", "", "d");
		AndroidAdManager.openAD(9, 101, 0, 1, 0, 0, "mogo-key", "", "e");
		idle();
		assertTrue(layout(8) instanceof ZhuaMaoADLayout);
		assertTrue(layout(9) instanceof AdMongoBannerLayout);
		assertEquals(View.GONE, first.m_adView.getVisibility());
		assertNotNull(layout(6));
		assertTrue(layout(6) != first);
		assertNull(layout(7));
	}

	@Test
	public void layoutParamsPlaceTheSlot() {
		BaseADInfo info = new BaseADInfo();
		info.m_ad_show_direction = BaseADInfo.AD_DIRECTION_NONE;
		info.m_ad_y = 300;
		android.widget.RelativeLayout.LayoutParams p = XXAdCreater.createLayoutParams(info, 0);
		assertEquals(300 - XXAndroidDevice.getAdHeight(0), p.bottomMargin);
		info.m_ad_show_direction = BaseADInfo.AD_DIRECTION_BOTTOM;
		p = XXAdCreater.createLayoutParams(info, 320);
		assertEquals(0, p.bottomMargin);
		int screenDip = XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth());
		assertEquals(XXAndroidDevice.dip2px(Math.max(0, (screenDip - 320) / 2)), p.leftMargin);
	}

	private static AdBaseLayout layout(int id) {
		return AndroidAdManager.m_manager.m_ads.get(id);
	}
}
