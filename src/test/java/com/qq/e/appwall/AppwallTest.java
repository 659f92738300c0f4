package com.qq.e.appwall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.drarelin.base.StartupActivity;
import com.qq.e.appwall.util.AppwallConfig;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import standin.AppWallServer;
import standin.AppwallPageServer;

@RunWith(RobolectricTestRunner.class)
public class AppwallTest {
	private static final String MSG = "gdtmsg://e.qq.com/";
	private Activity game;

	@Before
	public void reset() throws Exception {
		AppwallPageServer.start();
		AppWallServer.start("stubs/standin/apps.json");
		Field instance = AppwallController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The example: the game makes the wall's controller with its position id and opens the wall. */
	private ActivityController<AppwallActivity> open() {
		AppwallController.createInstance(game, "pos1");
		AppwallController.openWall();
		return Robolectric.buildActivity(AppwallActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	private static AppwallWebView view(Activity wall) {
		return (AppwallWebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
	}

	static <T> T until(Supplier<T> value) throws InterruptedException {
		T v = null;
		for (int i = 0; i < 100 && (v = value.get()) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return v;
	}

	@Test
	public void openWallShowsTheBuiltPageAndBuildsItAgainAfterALoadError() {
		ActivityController<AppwallActivity> wall = open();
		AppwallWebView view = view(wall.get());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
		assertEquals(AppwallConfig.getBaseUrl(), page.baseUrl);
		assertTrue(page.data.contains("'md':'" + android.os.Build.MODEL + "',"));
		assertTrue(page.data.contains("'w':'" + game.getResources().getDisplayMetrics().widthPixels + "',"));
		assertTrue(page.data.contains("'posid':'pos1','adtype':'maw','testad':false};</script>"));
		assertTrue(page.data.contains("<script src=" + AppwallConfig.getBaseUrl() + "1.3/sdk.js?v=1.0></script>"));
		// a load error marks the shown page unloaded: the next resume builds it again
		view.loadDataWithBaseURL(null, "offline", "text/html", "utf-8", null);
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", AppwallConfig.getBaseUrl());
		wall.pause().resume();
		assertEquals(page.data, shadowOf(view).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void pageMessagesReachTheirHandlersAndAreEchoedToThePage() {
		ActivityController<AppwallActivity> wall = open();
		AppwallWebView view = view(wall.get());
		WebViewClient client = shadowOf(view).getWebViewClient();
		String own = game.getPackageName();
		assertTrue(client.shouldOverrideUrlLoading(view, MSG + "startapp?packagename=" + own));
		assertEquals("javascript:GDTMOB.receiveMessage('gdtmsg\\u003a\\u002f\\u002fe\\u002eqq\\u002ecom\\u002fstartapp\\u003fpackagename\\u003d"
				+ own.replace(".", "\\u002e") + "')", shadowOf(view).getLastLoadedUrl());
		assertEquals(StartupActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		client.shouldOverrideUrlLoading(view, MSG + "appsinfo?callback=f&packagenames=" + own + ",com.example.fruit");
		assertEquals("javascript:f({\"" + own + "\":1})", shadowOf(view).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(view, MSG + "loadurl?url=" + Uri.encode("http://e.qq.com/a.html"));
		assertEquals("http://e.qq.com/a.html", shadowOf(view).getLastLoadedUrl());
		// without the system download configured, download_sys hands the apk to the browser, as other links
		for (String url : new String[] { "http://e.qq.com/b.apk", "http://e.qq.com/news" }) {
			client.shouldOverrideUrlLoading(view, url.endsWith("apk") ? MSG + "download_sys?url=" + Uri.encode(url) : url);
			Intent browse = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " " + url, browse.getAction() + " " + browse.getData());
		}
		// a path without a handler is only echoed
		client.shouldOverrideUrlLoading(view, MSG + "log?info=x");
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:GDTMOB.receiveMessage('gdtmsg"));
		assertNull(shadowOf(game).getNextStartedActivity());
		client.shouldOverrideUrlLoading(view, MSG + "closewall");
		assertTrue(wall.get().isFinishing());
	}

	@Test
	public void aDownloadedApkIsInstalledAndItsStateTurnsFromNoneToDownloaded() throws Exception {
		AppwallWebView view = view(open().get());
		WebViewClient client = shadowOf(view).getWebViewClient();
		String apk = Uri.encode("http://offer.adsmogo.com/res/m1/app.apk");
		String status = MSG + "appstatus?callback=s&packagename=com.example.fruit&url=" + apk;
		client.shouldOverrideUrlLoading(view, status);
		assertEquals("javascript:s(\"com.example.fruit\",0)", shadowOf(view).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(view, MSG + "download?url=" + apk);
		Intent install = until(() -> shadowOf(game).getNextStartedActivity());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(AppWallServer.apkBytes(64 * 1024), Files.readAllBytes(Paths.get(install.getData().getPath())));
		client.shouldOverrideUrlLoading(view, status);
		assertEquals("javascript:s(\"com.example.fruit\",1)", shadowOf(view).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(view, MSG + "installapp?url=" + apk);
		assertEquals(install.getData(), shadowOf(game).getNextStartedActivity().getData());
		// an apk that was not downloaded is not installed
		client.shouldOverrideUrlLoading(view, MSG + "installapp?url=" + Uri.encode("http://offer.adsmogo.com/res/m2/app.apk"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void pingsGoByGetOrPostThreadsAndNeedAUrl() throws Exception {
		AppwallWebView view = view(open().get());
		WebViewClient client = shadowOf(view).getWebViewClient();
		String ping = Uri.encode(AppwallConfig.getBaseUrl() + "ping?n=1");
		client.shouldOverrideUrlLoading(view, MSG + "ping?type=1&method=post&data=a");
		client.shouldOverrideUrlLoading(view, MSG + "ping?url=" + ping);
		client.shouldOverrideUrlLoading(view, MSG + "ping?type=1&method=post&data=" + Uri.encode("a=1&b=2") + "&url=" + ping);
		until(() -> AppwallPageServer.requests.size() >= 2 ? true : null);
		List<String> got = new ArrayList<String>(AppwallPageServer.requests);
		Collections.sort(got);
		String path = "/open_proj/html/gdt/app-phone/app-wall/ping?n=1";
		assertEquals(Arrays.asList("GET " + path + " ", "POST " + path + " a=1&b=2"), got);
	}
}
