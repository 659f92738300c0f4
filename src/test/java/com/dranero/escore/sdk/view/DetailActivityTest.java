package com.dranero.escore.sdk.view;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dranero.escore.scorewall.WallAdapter;
import com.dranero.escore.sdk.EScoreTesting;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.EScoreServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = EScoreTesting.fresh();
		EScoreTesting.init(app, null);
	}

	private static WallInfo ad(int id, String title, int adType) {
		WallInfo ad = new WallInfo();
		ad.id = id;
		ad.title = title;
		ad.packageName = "com.example." + title.toLowerCase();
		ad.ad_type = adType;
		ad.ad_url = "http://sdk.adwall.example/web/" + id + ".html";
		ad.score_msg = "安装并打开得30金币";
		return ad;
	}

	/** What a host app's screen does: DetailSDK.gotoDetail, then the started activity. */
	private Intent gotoDetail(WallInfo ad) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DetailSDK.getInstance(host).gotoDetail(host, DetailActivity.class, ad);
		return shadowOf(host).getNextStartedActivity();
	}

	private ActivityController<DetailActivity> show(WallInfo ad) {
		return Robolectric.buildActivity(DetailActivity.class, gotoDetail(ad)).setup();
	}

	private static void swipe(BannerPager pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		pager.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void detailShowsTheAdAndItsScreenshotsAndReportsTheView() throws Exception {
		WallInfo torch = ad(101, "Torch", 0);
		WallAdapter.list = new ArrayList(List.of(torch, ad(104, "Chess", 0)));
		ActivityController<DetailActivity> controller = show(torch);
		DetailActivity detail = controller.get();
		until(() -> detail.loaded);
		assertEquals("下载 立即下载", detail.detailPanel.smallButton.getText() + " " + detail.detailPanel.bigButton.getText());
		until(() -> !EScoreServer.requests("uuid_actionlogE.do").isEmpty());
		Map<String, String> view = EScoreServer.requests("uuid_actionlogE.do").get(0);
		assertEquals("7 101", view.get("ac") + " " + view.get("id"));

		// two screenshots, one dot each; a swipe to the left shows the second
		BannerPager pager = (BannerPager) detail.detailPanel.pagerLayout.getChildAt(0);
		assertEquals(2, pager.getChildCount());
		swipe(pager, 300, 100);
		assertEquals(1, pager.getDisplayedChild());
		assertEquals(1, detail.detailPanel.currentIndex);
		swipe(pager, 300, 100);
		assertEquals(1, pager.getDisplayedChild());

		// once installed, the buttons open it
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.torch";
		shadowOf(app.getPackageManager()).installPackage(installed);
		controller.pause().resume();
		assertEquals("打开 立即打开", detail.detailPanel.smallButton.getText() + " " + detail.detailPanel.bigButton.getText());

		// "next" opens the wall's next ad, and there is none after the last
		ViewGroup title = (ViewGroup) detail.closeButton.getParent();
		title.getChildAt(1).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals("Chess", ((WallInfo) next.getSerializableExtra("wallInfo")).title);
		assertTrue(detail.isFinishing());
		DetailActivity chess = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
		((ViewGroup) chess.closeButton.getParent()).getChildAt(1).performClick();
		assertEquals("已经是最后一页了!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAdWithoutDetailsClosesTheScreen() throws Exception {
		DetailActivity detail = show(ad(999, "Ghost", 0)).get();
		until(detail::isFinishing);
		assertEquals("网络超时或异常!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWebAdOpensItsPageInWebActivity() throws Exception {
		WallInfo news = ad(102, "News", 1);
		Intent intent = gotoDetail(news);
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(news.ad_url, shadowOf(page).getLastLoadedUrl());
		// closed, so its load timeout does nothing in a later test
		web.finish();
	}
}
