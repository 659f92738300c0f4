package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import net.bradavo.show.obj.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppWallServer;

@RunWith(RobolectricTestRunner.class)
public class WallScreenTest {
	private static final String APPS = "src/test/resources/wallscreen-apps.json";
	private Activity game;
	private ActivityController<MainLoadCavasActivity> controller;

	@Before
	public void reset() {
		// a phone with its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		MainLoadCavasManager.serverID = 0;
		MainLoadCavasManager.setAdMogoKey("b7c3e2f1a4d5468f9e0a1b2c3d4e5f60");
	}

	/** Idles the main looper until done; the first request of a run sets up the http client slowly. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the wall as the offer adapters do and waits for the list request to be answered. */
	private MainLoadCavasActivity openWall(String apps, String... failing) throws Exception {
		AppWallServer.start(apps);
		Collections.addAll(AppWallServer.failingHosts, failing);
		MainLoadCavasManager.openOffer(game);
		controller = Robolectric.buildActivity(MainLoadCavasActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup();
		MainLoadCavasActivity wall = controller.get();
		waitFor(() -> wall.offerView.emptyProgress.getVisibility() == View.GONE);
		return wall;
	}

	private static MainLoadCavasAdapter rows(MainLoadCavasActivity wall) {
		return (MainLoadCavasAdapter) ((HeaderViewListAdapter) wall.listView.getAdapter()).getWrappedAdapter();
	}

	private static MainLoadCavasItemView row(MainLoadCavasActivity wall, int i) {
		return (MainLoadCavasItemView) wall.listView.getChildAt(i);
	}

	/** Which state image a row button shows. */
	private static String image(View button) {
		for (String state : new String[] { "download", "pause", "continue", "install", "run" }) {
			Bitmap normal = BitmapFactory.decodeStream(WallScreenTest.class.getResourceAsStream("/net/bradavo/show/assets/" + state + "_normal.png"));
			if (normal.sameAs(((BitmapDrawable) button.getBackground()).getBitmap())) {
				return state;
			}
		}
		return null;
	}

	/** Where the wall keeps a finished download of a package. */
	private String apk(String pk) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MainLoadCavasActivity.CACHE_PATH + "/"
				+ game.getPackageName() + "/" + pk + ".apk";
	}

	private static PackageInfo pack(String pk) {
		PackageInfo info = new PackageInfo();
		info.packageName = pk;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pk;
		return info;
	}

	@Test
	public void wallListsTheServersAppsAndPagesWithTheFooter() throws Exception {
		MainLoadCavasActivity wall = openWall(APPS);
		assertEquals("/getlist.ashx b7c3e2f1a4d5468f9e0a1b2c3d4e5f60 -1", AppWallServer.requests.get(0).get("path") + " "
				+ AppWallServer.requests.get(0).get("appid") + " " + AppWallServer.requests.get(0).get("page"));
		assertEquals("做任务赚金币", wall.titleText.getText().toString());
		assertEquals("0 金币", wall.scoreText.getText().toString());
		assertEquals(2, rows(wall).getCount());
		MainLoadCavasItemView first = row(wall, 0);
		assertEquals("水果消消乐", first.appNameText.getText().toString());
		assertEquals("下载并安装送100金币", first.scorePayText.getText().toString());
		assertEquals("download", image(first.actionBtn));
		assertEquals("更 多 推 荐", wall.offerView.footerView.textView.getText().toString());
		assertEquals(1, wall.listView.getFooterViewsCount());
		wall.offerView.footerView.performClick();
		waitFor(() -> rows(wall).getCount() == 3);
		assertEquals("试玩三分钟送80金币", row(wall, 2).scorePayText.getText().toString());
		assertEquals(0, wall.listView.getFooterViewsCount());
	}

	@Test
	public void wallShowsErrorWhenServerFailsAndEmptyTextWhenItHasNoApps() throws Exception {
		MainLoadCavasActivity failed = openWall(APPS, AppWallServer.MOGO_HOSTS);
		assertEquals(View.VISIBLE, failed.offerView.emptyErrorText.getVisibility());
		assertEquals("请求失败，请检查您的设备，重新加载", failed.offerView.emptyErrorText.getText().toString());
		assertEquals(0, rows(failed).getCount());
		// the link loads again
		AppWallServer.failingHosts.clear();
		failed.offerView.emptyErrorText.performClick();
		waitFor(() -> rows(failed).getCount() == 2);

		MainLoadCavasActivity empty = openWall("src/test/resources/wallscreen-empty.json");
		assertEquals(View.GONE, empty.offerView.emptyErrorText.getVisibility());
		assertEquals(View.VISIBLE, empty.offerView.emptyText.getVisibility());
		assertEquals("暂时没有适合您的应用，请稍后再试！", empty.offerView.emptyText.getText().toString());
	}

	@Test
	public void detailShowsTheAppAndAnswersTheListWithItsResultCodes() throws Exception {
		// the weather app was downloaded before: its row offers install
		new File(apk("com.example.weather")).getParentFile().mkdirs();
		new File(apk("com.example.weather")).createNewFile();
		MainLoadCavasActivity wall = openWall(APPS);
		wall.offerView.footerView.performClick();
		waitFor(() -> rows(wall).getCount() == 3);
		assertEquals("天气助手", row(wall, 0).appNameText.getText().toString());

		// no screenshots: no detail
		row(wall, 1).main.performClick();
		assertEquals("未找到此应用的详细信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wall).getNextStartedActivityForResult());

		row(wall, 2).main.performClick();
		ShadowActivity.IntentForResult opened = shadowOf(wall).getNextStartedActivityForResult();
		assertEquals(66, opened.requestCode);
		MainLoadCavasDetailActivity detail = Robolectric.buildActivity(MainLoadCavasDetailActivity.class, opened.intent).setup().get();
		MainLoadCavasDetailView view = detail.offerDetailView;
		assertEquals("记账本", view.appNameText.getText().toString());
		assertEquals("试玩三分钟送80金币", view.scorePayText.getText().toString());
		waitFor(() -> view.gallery.getAdapter() != null);
		assertEquals(2, view.gallery.getAdapter().getCount());
		assertEquals("简单的记账工具", view.descText.getText().toString());
		assertEquals("免费下载 (1.5M)", view.downloadBtn.getText().toString());
		view.downloadBtn.performClick();
		assertEquals(1, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
		// back: 0 with the app
		MainLoadCavasDetailActivity again = Robolectric.buildActivity(MainLoadCavasDetailActivity.class, opened.intent).setup().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, shadowOf(again).getResultCode());
		assertEquals("m3", ((Apps) shadowOf(again).getResultIntent().getSerializableExtra("App")).id);

		// install from the detail; once installed the task is done: 2, and the list drops the row
		row(wall, 0).main.performClick();
		opened = shadowOf(wall).getNextStartedActivityForResult();
		ActivityController<MainLoadCavasDetailActivity> installing = Robolectric.buildActivity(MainLoadCavasDetailActivity.class, opened.intent).setup();
		MyButton button = installing.get().offerDetailView.downloadBtn;
		assertEquals("安装", button.getText().toString());
		button.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(installing.get()).getNextStartedActivity().getAction());
		shadowOf(game.getPackageManager()).installPackage(pack("com.example.weather"));
		installing.pause().resume();
		assertEquals("运行", button.getText().toString());
		assertEquals(2, shadowOf(installing.get()).getResultCode());
		shadowOf(wall).receiveResult(opened.intent, 2, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows(wall).getCount());
		// 0 brings the app back as the detail left it: one reported installed gets the run button
		row(wall, 1).main.performClick();
		opened = shadowOf(wall).getNextStartedActivityForResult();
		Apps ledger = (Apps) opened.intent.getSerializableExtra("Apps");
		ledger.status = 4;
		shadowOf(wall).receiveResult(opened.intent, 0, new Intent().putExtra("App", ledger));
		assertEquals("run", image(row(wall, 1).actionBtn));
	}

	@Test
	public void rowButtonGoesFromDownloadThroughPauseAndContinueToInstallAndRun() throws Exception {
		MainLoadCavasActivity wall = openWall(APPS);
		shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk("com.example.fruit"), pack("com.example.fruit"));
		Apps app = (Apps) rows(wall).getItem(0);
		View button = row(wall, 0).actionBtn;
		button.performClick();
		assertEquals(1, app.status);
		assertEquals("pause", image(button));
		for (int i = 0; i < 1000 && !wall.actionBtnEnable; i++) {
			Thread.sleep(5);
		}
		button.performClick();
		assertEquals(2, app.status);
		assertEquals("continue", image(button));
		button.performClick();
		assertEquals(1, app.status);
		waitFor(() -> app.status != 1);
		assertEquals(3, app.status);
		assertEquals("install", image(button));
		assertEquals(256 * 1024, new File(apk("com.example.fruit")).length());
		assertEquals(Intent.ACTION_VIEW, shadowOf(wall).getNextStartedActivity().getAction());
		shadowOf(game.getPackageManager()).installPackage(pack("com.example.fruit"));
		controller.pause().resume();
		assertEquals(4, app.status);
		assertEquals("run", image(button));
	}
}
