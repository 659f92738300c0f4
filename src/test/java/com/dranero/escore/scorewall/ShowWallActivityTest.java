package com.dranero.escore.scorewall;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

import com.dranero.escore.sdk.EScoreTesting;
import com.dranero.escore.sdk.server.ScoreService;
import com.dranero.escore.sdk.util.ImageCache;
import com.dranero.escore.sdk.widget.WallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.EScoreServer;
import standin.FileServer;

@RunWith(RobolectricTestRunner.class)
public class ShowWallActivityTest {
	private Application app;

	@After
	public void tearDown() {
		EScoreTesting.close();
	}

	@Before
	public void setUp() throws Exception {
		app = EScoreTesting.fresh();
	}

	private ShowWallActivity open() throws Exception {
		return open(null);
	}

	private ShowWallActivity open(EScoreTesting.Notifier notifier) throws Exception {
		EScoreTesting.init(app, notifier);
		ScoreWallSDK.getInstance(app, null).showAdlist();
		ShowWallActivity wall = EScoreTesting.show(ShowWallActivity.class, shadowOf(app).getNextStartedActivity());
		until(() -> wall.adapter.getCount() > 0);
		return wall;
	}

	private static String label(ShowWallActivity wall, int row) {
		WallItemView item = (WallItemView) wall.adapter.getView(row, null, wall.contentView.list);
		return ((WallInfo) wall.adapter.getItem(row)).title + ":" + item.actionButton.getText();
	}

	@Test
	public void wallListsTheAdsUnderARotatingBannerAndReportsTheShownIds() throws Exception {
		ShowWallActivity wall = open();
		assertEquals("Torch:下载", label(wall, 0));
		assertEquals("News:打开", label(wall, 1));
		// only Torch has a banner image; the first tick of the rotation shows it at once
		assertEquals(2, wall.contentView.banner.getChildCount());
		until(() -> wall.contentView.banner.getDisplayedChild() == 1);
		assertEquals(View.GONE, wall.contentView.tabBar.getVisibility());
		until(() -> !EScoreServer.requests("uuid_actionlogE.do").isEmpty());
		Map<String, String> shown = EScoreServer.requests("uuid_actionlogE.do").get(0);
		assertEquals("6 101,102", shown.get("ac") + " " + shown.get("ids"));
	}

	@Test
	public void signInWallsShowTheTabsAndTheNextPageAndTheSignBookListsCreditedAds() throws Exception {
		// the service in sign-in mode, with 11 ads on the wall
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/escore-ads.json")), StandardCharsets.UTF_8));
		data.put("sign_status", 2);
		JSONArray ads = data.getJSONArray("ads");
		for (int id = 201; id <= 209; id++) {
			ads.put(new JSONObject(ads.getJSONObject(0).toString()).put("id", id).put("title", "Torch" + id));
		}
		Path file = Files.createTempFile("escore", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		EScoreServer.start(file.toString());
		EScoreTesting.init(app, null);
		new ScoreService().addScore(app, torch());

		ShowWallActivity wall = open();
		assertEquals(View.VISIBLE, wall.contentView.tabBar.getVisibility());
		assertEquals(10, wall.adapter.getCount());
		assertEquals("Torch:签到", label(wall, 0));
		// scrolling to the footer loads page 2
		wall.retryCount = wall.adapter.getCount();
		new WallScrollListener(wall).onScrollStateChanged(wall.contentView.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> wall.adapter.getCount() == 11);
		assertEquals("2", EScoreServer.requests("page_adlistE.do").get(1).get("pageNo"));

		wall.contentView.tabBar.getChildAt(1).performClick();
		until(() -> EScoreServer.requests("page_adlistE.do").size() == 3 && wall.adapter.getCount() == 1);
		assertEquals("1", EScoreServer.requests("page_adlistE.do").get(2).get("isSign"));
	}

	private static WallInfo torch() {
		WallInfo torch = new WallInfo();
		torch.id = 101;
		return torch;
	}

	@Test
	public void instructionsAndFeedbackDialogs() throws Exception {
		ShowWallActivity wall = open();
		wall.contentView.bottomBar.getChildAt(0).performClick();
		ViewGroup page = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		WebView desc = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(1);
		assertEquals("http://sdk.scorewall.example/EScore_Service/common/getScoreDesc.do", shadowOf(desc).getLastLoadedUrl());

		wall.contentView.bottomBar.getChildAt(1).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup form = (ViewGroup) scroll.getChildAt(0);
		EditText content = (EditText) form.getChildAt(1);
		EditText email = (EditText) form.getChildAt(2);
		Button submit = (Button) form.getChildAt(3);
		submit.performClick();
		assertEquals("亲,您还没有填写您的建议. ", ShadowToast.getTextOfLatestToast());
		content.setText("Tom & Jerry " + "x".repeat(120));
		assertEquals(100, content.getText().length());
		email.setText("player@example");
		submit.performClick();
		assertEquals("亲,邮箱格式不正确. ", ShadowToast.getTextOfLatestToast());
		email.setText("player@example.com");
		submit.performClick();
		until(() -> "谢谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!feedback.isShowing());
		Map<String, String> sent = EScoreServer.requests("heplDesc.do").get(0);
		assertEquals(100 + " player@example.com", sent.get("userFeedback").length() + " " + sent.get("emailAddr"));
	}

	@Test
	public void rowButtonDownloadsThenTheInstallIsCreditedAndTheAppOpens() throws Exception {
		EScoreTesting.Notifier notifier = new EScoreTesting.Notifier();
		ShowWallActivity wall = open(notifier);
		WallInfo torch = (WallInfo) wall.adapter.getItem(0);
		WallItemView row = (WallItemView) wall.adapter.getView(0, null, wall.contentView.list);
		FileServer.hold();
		row.actionButton.performClick();
		assertEquals("Torch准备下载, 请稍候...", ShadowToast.getTextOfLatestToast());
		// while it downloads, the notification shows the progress
		until(() -> torch.state == 1 && !shadowOf(notifications()).getAllNotifications().isEmpty());
		Notification progress = shadowOf(notifications()).getAllNotifications().get(0);
		assertTrue(progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("正在下载, 当前已下载"));
		FileServer.release();
		until(() -> torch.state == 2);
		assertEquals("Torch下载完成!", ShadowToast.getTextOfLatestToast());
		assertEquals(4096, new File(ImageCache.getCacheDirectory(app) + "torch.apk").length());
		// the finished file is handed to the package installer
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(new File(ImageCache.getCacheDirectory(app) + "torch.apk")),
				install.getAction() + " " + install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// installing the package credits its points and opens it
		ComponentName main = new ComponentName("com.example.torch", "com.example.torch.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.torch")));
		until(() -> torch.state == 3 && notifier.calls.contains("ok 3 30 30 金币"));
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		assertEquals("Torch:打开", label(wall, 0));
		row.actionButton.performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void tappingTheProgressNotificationCancelsTheDownload() throws Exception {
		ShowWallActivity wall = open();
		WallInfo torch = (WallInfo) wall.adapter.getItem(0);
		FileServer.hold();
		((WallItemView) wall.adapter.getView(0, null, wall.contentView.list)).actionButton.performClick();
		until(() -> torch.state == 1 && !shadowOf(notifications()).getAllNotifications().isEmpty());
		shadowOf(notifications()).getAllNotifications().get(0).contentIntent.send();
		until(() -> torch.state == 0 && shadowOf(notifications()).getAllNotifications().isEmpty());
		FileServer.release();
		assertEquals("Torch:下载", label(wall, 0));
		assertTrue(!new File(ImageCache.getCacheDirectory(app) + "torch.apk").exists());
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aRefusedListShowsTheServersMessageAndKeepsTheWallOpen() throws Exception {
		EScoreTesting.init(app, null);
		EScoreServer.devices.clear();
		ScoreWallSDK.getInstance(app, null).showAdlist();
		ShowWallActivity wall = EScoreTesting.show(ShowWallActivity.class, shadowOf(app).getNextStartedActivity());
		until(() -> ShadowToast.showedToast("设备未注册"));
		assertEquals("设备未注册", ShadowToast.getTextOfLatestToast());
		assertFalse(wall.isFinishing());
	}
}
