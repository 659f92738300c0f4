package com.mj.ad2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mj.AdUtils;
import com.mj.MjService;
import com.mj.obj.AdInfo;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AdnetServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeAdTest {
	private static final String IMG = "http://proxy.adnet.example/img/";
	private static final String AD = "{'pageIndex': 2, 'pageSize': 5, 'info': {'name': 'b', 'status': %d, 'url': '" + IMG
			+ "b.png', 'thumbnail': 'Title', 'author': 'Desc', 'summary': 'http://proxy.adnet.example/page'},"
			+ " 'items': [{'name': 'b', 'status': %d, 'url': 'http://proxy.adnet.example/apk/game.apk', 'thumbnail': 'Game',"
			+ " 'author': '" + IMG + "icon.png', 'summary': '<b>Good</b>', 'extra': '10086', 'list': ['" + IMG + "s1.png', '" + IMG
			+ "s2.png']}], 'extras': {'click': {'b': ['http://proxy.adnet.example/track/click']}}}";
	private Activity activity;

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static AdInfo ad(int display, int click) {
		return AdUtils.parseAdResponse(String.format(AD, display, click));
	}

	private Intent serviceIntent() {
		return shadowOf(activity).getNextStartedService();
	}

	/** Runs the click's service and returns the activity that it opened. */
	private Intent runService(Intent intent) {
		Robolectric.buildService(MjService.class, intent).create().startCommand(0, 1);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Before
	public void start() throws Exception {
		AdnetServer.start("stubs/standin/adnet.json");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void eachDisplayTypeBuildsItsViewAndReportsTheShownPage() throws Exception {
		final int[] shown = new int[2];
		AdView2 view = new AdView2(activity, null);
		view.setCallback(new AdCallback() {
			public void onDisplayed(int pageIndex, int pageSize) {
				shown[0] = pageIndex;
				shown[1] = pageSize;
			}

			public void onLoadFailed(int pageIndex, int pageSize) {
			}
		});
		new AdDisplayTask(new AdLoadTask(view, null, activity), ad(2, 1), activity).run();
		assertEquals("Title", view.titleView.getText().toString());
		assertEquals("Desc", view.descView.getText().toString());
		assertArrayEquals(new int[] { 2, 5 }, shown);
		new AdDisplayTask(new AdLoadTask(view, null, activity), ad(3, 1), activity).run();
		assertEquals("http://proxy.adnet.example/page", shadowOf(view.webView).getLastLoadedUrl());
		new AdDisplayTask(new AdLoadTask(view, null, activity), ad(4, 1), activity).run();
		await(() -> view.adImageView.getDrawable() != null);
	}

	@Test
	public void clicksActByTheItemStatusThroughMjService() throws Exception {
		AdClickListener link = new AdClickListener(ad(1, 1), "b", activity);
		link.onClick(null);
		link.onClick(null);
		Intent opened = runService(serviceIntent());
		assertEquals("http://proxy.adnet.example/apk/game.apk", serviceIntent().getStringExtra("url"));
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://proxy.adnet.example/apk/game.apk"), opened.getData());
		// the click callback goes once, on the first click
		await(() -> AdnetServer.requests.contains("/track/click"));
		assertEquals(1, AdnetServer.requests.stream().filter("/track/click"::equals).count());

		new AdClickListener(ad(1, 5), "b", activity).onClick(null);
		assertEquals(Uri.parse("tel:10086"), runService(serviceIntent()).getData());

		new AdClickListener(ad(1, 2), "b", activity).onClick(null);
		Intent download = serviceIntent();
		assertEquals("http://proxy.adnet.example/apk/game.apk", download.getStringExtra("downloadurl"));
		assertEquals("Title", download.getStringExtra("app_name"));
	}

	@Test
	public void theRecommendDialogShowsTheAppDownloadsItAndCachesScreenshots() throws Exception {
		File cached = new File("/sdcard/eldato/" + HashUtil.hashHex(IMG + "s1.png"));
		cached.delete();
		new AdClickListener(ad(1, 3), "b", activity).onClick(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RecommendDialog);
		assertTrue(dialog.isShowing());
		assertEquals("精品推荐", ((TextView) ((android.view.ViewGroup) dialog.findViewById(1)).getChildAt(0)).getText().toString());
		// the screenshots of the selected one and its neighbours are fetched and kept on disk
		await(() -> RecommendDialog.imageCache.containsKey(IMG + "s2.png") && cached.exists());
		assertTrue(AdnetServer.requests.contains("/img/icon.png"));

		dialog.findViewById(7).performClick();
		Intent download = serviceIntent();
		assertEquals("http://proxy.adnet.example/apk/game.apk", download.getStringExtra("downloadurl"));
		assertEquals("Game", download.getStringExtra("app_name"));
	}
}
