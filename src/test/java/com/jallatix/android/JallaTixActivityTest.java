package com.jallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JallaTixActivityTest {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<JallaTixActivity> controller;

	@Before
	public void clearActionsAndFlags() {
		JallaTixTrackModule.getInstance().actions.clear();
		JallaTixActivity.configChanged = false;
	}

	@After
	public void stopTimer() {
		controller.destroy();
	}

	private JallaTixActivity start(String type, String lpg) {
		Intent intent = new Intent(app, JallaTixActivity.class).putExtra("type", type).putExtra("lpg", lpg)
				.putExtra("pid", "pub1").putExtra("adid", "ad1").putExtra("adgroupid", "grp1").putExtra("token", "tk1");
		controller = Robolectric.buildActivity(JallaTixActivity.class, intent).setup();
		return controller.get();
	}

	private static View content(JallaTixActivity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void typeChoosesBaiduPageVideoOrWebPage() {
		View baidu = content(start("baidu", "http://landing.example/baidu.html"));
		assertTrue(baidu instanceof BaiduContentView);
		assertEquals("http://landing.example/baidu.html", shadowOf((WebView) baidu).getLastLoadedUrl());
		assertTrue(shadowOf((WebView) baidu).getWebChromeClient() instanceof ChromeClient);
		controller.destroy();

		JallaTixActivity video = start("vad", "/sdcard/ad.mp4");
		assertEquals("/sdcard/ad.mp4", shadowOf(video.videoView).getVideoPath());
		assertTrue(video.videoView.isPlaying());
		controller.destroy();

		assertTrue(content(start("html", "http://landing.example/a.html")) instanceof WebContentView);
	}

	@Test
	public void webPageGoesBackAndForwardAndBackKeyLeavesFullScreenFirst() {
		JallaTixActivity activity = start("html", "http://landing.example/a.html");
		WebView web = (WebView) content(activity);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://landing.example/a.html", shadow.getLastLoadedUrl());
		// http links stay in the view, other links go to the system
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://landing.example/b.html"));
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertNotNull(menu.getItem(2).getIcon());
		shadow.pushEntryToHistory("http://landing.example/a.html");
		shadow.pushEntryToHistory("http://landing.example/b.html");
		activity.onOptionsItemSelected(menu.getItem(0));
		activity.onOptionsItemSelected(menu.getItem(1));
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, shadow.getGoForwardInvocations());

		ChromeClient chrome = (ChromeClient) shadow.getWebChromeClient();
		View full = new View(activity);
		boolean[] hidden = { false };
		chrome.onShowCustomView(full, () -> hidden[0] = true);
		assertNotNull(full.getParent());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(hidden[0]);
		assertNull(full.getParent());
		assertFalse(activity.isFinishing());

		activity.onOptionsItemSelected(menu.getItem(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savingAnImageFromThePageStoresItInPictures() throws Exception {
		JallaTixActivity activity = start("html", "http://landing.example/a.html");
		WebView web = (WebView) content(activity);
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
		activity.onCreateContextMenu(menu, web, null);
		assertEquals(0, menu.size());

		File image = File.createTempFile("banner", ".png");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		String url = image.toURI().toString();
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		activity.onCreateContextMenu(menu, web, null);
		assertEquals("保存图片", menu.getItem(0).getTitle().toString());
		menu.performIdentifierAction(0, 0);

		Intent save = shadowOf(activity).getNextStartedService();
		Bundle data = save.getBundleExtra("ExtraData");
		assertEquals(5, data.getInt("action"));
		assertEquals(url, data.getString("lpg"));
		Robolectric.buildService(JallaTixApkService.class, save).create().startCommand(0, 1);
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), image.getName());
		for (int i = 0; i < 100 && saved.length() < 3; i++)
			Thread.sleep(100);
		assertEquals(3, saved.length());
	}

	@Test
	public void videoCountsDownAndReportsTheFinishedView() {
		JallaTixActivity activity = start("vad", "/sdcard/ad.mp4");
		ShadowVideoView video = shadowOf(activity.videoView);
		video.setDuration(15000);
		activity.videoView.seekTo(5000);
		idle();
		TextView countdown = (TextView) ((ViewGroup) content(activity)).getChildAt(1);
		assertEquals("10 秒", countdown.getText().toString());

		video.getOnCompletionListener().onCompletion(null);
		JallaTixAction action = JallaTixTrackModule.getInstance().actions.get(0);
		assertEquals(2009, action.type);
		assertEquals("ad1", action.params.getString("AdID"));
		assertEquals("grp1", action.params.getString("AdGroupID"));
		assertEquals("tk1", action.params.getString("Token"));
		assertEquals("pub1", action.params.getString("pid"));
		assertEquals("5", action.params.getString("ct"));
		assertEquals("15", action.params.getString("wt"));
		assertFalse(action.params.containsKey("CustomData"));

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backDuringVideoAsksFirstRecreateKeepsPlaceAndErrorsAreNotReported() {
		JallaTixActivity activity = start("vad", "/sdcard/ad.mp4");
		shadowOf(activity.videoView).setDuration(15000);
		activity.videoView.seekTo(3000);
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(turned);
		assertSame(activity, controller.get());
		assertTrue(JallaTixActivity.configChanged);

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertFalse(activity.videoView.isPlaying());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.videoView.isPlaying());

		// a recreated activity goes on from the saved position
		controller.recreate();
		activity = controller.get();
		assertTrue(activity.videoView.isPlaying());
		assertEquals(3000, activity.videoView.getCurrentPosition());

		shadowOf(activity.videoView).setDuration(15000);
		shadowOf(activity.videoView).getOnErrorListener().onError(null, 1, 0);
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
		assertTrue(JallaTixTrackModule.getInstance().actions.isEmpty());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(activity.isFinishing());
	}
}
