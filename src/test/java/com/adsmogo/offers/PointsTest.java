package com.adsmogo.offers;

import static com.adsmogo.offers.OfferConfigTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bradavo.show.DataLoader;
import net.bradavo.show.DataLoaderForYijifenGeneral;
import net.bradavo.show.ScoreManager;
import net.bradavo.show.obj.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppWallServer;
import standin.OfferServer;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	private Activity game;
	private final List<Long> told = new CopyOnWriteArrayList<Long>();

	@Before
	public void initWithMogoAndYijifenWalls() throws Exception {
		OfferServer.start("src/test/resources/walldata-offers.json");
		AppWallServer.start("stubs/standin/apps.json");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		MogoOffer.clear(game);
		MogoOffer.countryCode = "cn";
		MogoOffer.addPointCallBack(told::add);
		MogoOffer.init(game, "walldata3");
		// the first report of each wall is only its baseline
		until(() -> game.getSharedPreferences("platform_tmp_score", 0).getBoolean("Init270", false)
				&& game.getSharedPreferences("platform_tmp_score", 0).getBoolean("Init-1", false));
		assertEquals(0, new PointManager(game).getScore());
	}

	@Test
	public void refreshCreditsWhatEachWallGainedAndTellsTheGame() throws Exception {
		new ScoreManager(game).plusScore(30);
		Apps torch = new Apps();
		torch.id = "g1";
		new DataLoaderForYijifenGeneral(game, null).sendCount(torch, 2);
		until(() -> AppWallServer.points(DataLoader.uuid) == 50);

		MogoOffer.RefreshPoints(game);
		until(() -> new PointManager(game).getScore() == 80);
		assertEquals(80, MogoOffer.getPoints(game));
		assertEquals(Long.valueOf(80), told.get(told.size() - 1));
	}

	@Test
	public void onlyGrowthIsCreditedAndSpendingPastTheBalanceIsRefused() {
		MogoOffer.pointChange(game, null, 270, 25);
		MogoOffer.pointChange(game, null, 270, 20);
		MogoOffer.pointChange(game, null, 270, 30);
		assertEquals(30, new PointManager(game).getScore());
		told.clear();
		MogoOffer.pointChange(game, null, 270, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, new PointManager(game).getScore());
		assertEquals(Long.valueOf(30), told.get(0));

		assertFalse(MogoOffer.spendPoints(game, 31));
		assertTrue(MogoOffer.spendPoints(game, 30));
		MogoOffer.addPoints(game, 7);
		assertEquals(7, MogoOffer.getPoints(game));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Long.valueOf(7), told.get(told.size() - 1));
	}
}
