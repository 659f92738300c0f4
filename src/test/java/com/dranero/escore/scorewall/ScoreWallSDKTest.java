package com.dranero.escore.scorewall;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.PointManager;
import com.dranero.escore.sdk.EScoreTesting;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.ScoreService;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.EScoreServer;
import standin.OfferServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreWallSDKTest {
	private Application app;
	private final EScoreTesting.Notifier notifier = new EScoreTesting.Notifier();

	@Before
	public void setUp() throws Exception {
		app = EScoreTesting.fresh();
	}

	private void addScore(int adId) {
		WallInfo ad = new WallInfo();
		ad.id = adId;
		ScoreService service = new ScoreService();
		service.setListener(notifier);
		service.addScore(app, ad);
	}

	@Test
	public void pointsAreCreditedAndSpentAndTheServersRefusalIsForwarded() throws Exception {
		EScoreTesting.init(app, notifier);
		until(() -> notifier.calls.contains("ok 0 0 0 金币"));
		notifier.calls.clear();
		addScore(101);
		ScoreWallSDK sdk = ScoreWallSDK.getInstance(app, notifier);
		sdk.getScore();
		sdk.consumeScore(12);
		sdk.consumeScore(100);
		assertEquals(List.of("ok 3 30 30 金币", "ok 1 30 0 金币", "ok 2 18 12 金币", "failed 2 2001 积分不足"), notifier.calls);
	}

	@Test
	public void anUnregisteredDeviceIsRegisteredBeforeItsScoreIsAskedAndNoNetworkFails() throws Exception {
		SdkConfig.appId = "21001";
		ScoreWallSDK.getInstance(app, notifier).getScore();
		until(() -> notifier.calls.contains("ok 1 0 0 金币"));
		assertEquals(1, EScoreServer.requests("initializeE.do").size());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ScoreWallSDK.getInstance(app, notifier).consumeScore(5);
		assertEquals("failed 2 404 当前网络不可用, 请检查网络!", notifier.calls.get(notifier.calls.size() - 1));
	}

	@Test
	public void offerType269OpensTheScoreWallAndItsPointsReachTheGame() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		MogoOffer.clear(game);
		MogoOffer.offerShowed = false;
		List<Long> told = new CopyOnWriteArrayList<Long>();
		MogoOffer.addPointCallBack(told::add);
		OfferServer.start("src/test/resources/escore-offers.json");
		MogoOffer.init(game, "escore269");
		until(() -> MogoOffer.mogoOffersManager.getRandomOffer() != null);
		MogoOffer.showOffer(game);
		assertEquals(ShowWallActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// the SDK registered with the manifest's YJF meta-data; the wall's first score is the game's baseline
		until(() -> DeviceUtil.getUuid(app).equals("u1"));
		assertEquals("21001", EScoreServer.requests("initializeE.do").get(0).get("appId"));
		MogoOffer.RefreshPoints(game);
		until(() -> game.getSharedPreferences("platform_tmp_score", 0).getBoolean("Init269", false));

		addScore(101);
		MogoOffer.RefreshPoints(game);
		until(() -> new PointManager(game).getScore() == 30 && told.contains(30L));
	}

	@Test
	public void listApiPagesTheWallsAdsForTheHost() throws Exception {
		EScoreTesting.init(app, null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> messages = new CopyOnWriteArrayList<Integer>();
		ScoreAdListSDK sdk = ScoreAdListSDK.getInstance(host);
		sdk.getAdInitInfo(1, 2, new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));
		until(() -> messages.contains(4));
		assertEquals(2, sdk.getPageCount());
		WallInfo news = (WallInfo) sdk.getAdList().get(0);
		assertEquals("News", news.title);
		until(() -> !EScoreServer.requests("uuid_actionlogE.do").isEmpty());
		assertEquals("102", EScoreServer.requests("uuid_actionlogE.do").get(0).get("ids"));
		// a web ad opens its page
		sdk.downloadAd(news);
		assertEquals(WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(news, SdkConfig.selectedWall);
	}
}
