package com.adsmogo.offers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import net.bradavo.show.DataLoader;
import net.bradavo.show.LmmobAdwallActivity;
import net.bradavo.show.MainLoadCavasActivity;
import net.bradavo.show.MainLoadCavasManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppWallServer;
import standin.OfferServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private static final String APP_ID = "b7c3e2f1a4d5468f9e0a1b2c3d4e5f60";
	private Activity game;

	@Before
	public void reset() throws Exception {
		AppWallServer.start("stubs/standin/apps.json");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// drops the walls, config cache and adapter flags that an earlier test left
		MogoOffer.clear(game);
		MogoOffer.offerShowed = false;
		MogoOffer.setMogoOfferListCallback(null);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** init as the game calls it; the config comes on the scheduler thread, then every wall is asked for points. */
	private void init(String offers) throws Exception {
		OfferServer.start(offers);
		MogoOffer.init(game, APP_ID);
		for (int i = 0; i < 300 && MogoOffersManager.offersList.isEmpty(); i++) {
			Thread.sleep(100);
		}
		idle(100);
	}

	private Intent nextWall() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void weightTypeOpensOneWallByWeightAndCountsItsImpression() throws Exception {
		init("src/test/resources/offerwall-weight.json");
		MogoOffer.showOffer(game);
		Intent wall = nextWall();
		assertEquals(MainLoadCavasActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals(APP_ID, wall.getStringExtra("key"));
		// the game's score refresh builds every wall's adapter before the wall reads serverID for its list
		MogoOffer.RefreshPoints(game);
		idle(100);
		Robolectric.buildActivity(MainLoadCavasActivity.class, wall).setup();
		assertEquals(0, DataLoader.serverID);
		for (int i = 0; i < 100 && OfferServer.impressions.isEmpty(); i++) {
			Thread.sleep(100);
		}
		Map<String, String> imp = OfferServer.impressions.get(0);
		assertEquals("imp.adsmogo.com n270 270 " + APP_ID, imp.get("host") + " " + imp.get("nid") + " " + imp.get("type") + " " + imp.get("appid"));
		// a second call within 500 ms is ignored
		MogoOffer.showOffer(game);
		assertNull(nextWall());
		// after clear (the game's onDestroy) the walls come back from the saved config
		idle(500);
		MogoOffer.clear(game);
		MogoOffer.showOffer(game);
		assertEquals(MainLoadCavasActivity.class.getName(), nextWall().getComponent().getClassName());
		assertEquals(1, OfferServer.configRequests.size());
	}

	@Test
	public void listTypeGivesEntriesToTheGameOrShowsItsOwnChooser() throws Exception {
		init("src/test/resources/offerwall-list.json");
		String[][] shown = new String[2][];
		MogoOffer.setMogoOfferListCallback((c, title, tips) -> {
			shown[0] = new String[] { title };
			shown[1] = tips;
		});
		MogoOffer.showOffer(game);
		assertArrayEquals(new String[] { "获取积分" }, shown[0]);
		assertArrayEquals(new String[] { "入口一", "入口二", "入口三", "入口四", "入口五" }, shown[1]);
		assertNull(nextWall());

		MogoOffer.setMogoOfferListCallback(null);
		idle(500);
		MogoOffer.showOffer(game);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView entries = (ListView) shadowOf(chooser).getView();
		assertEquals(5, entries.getAdapter().getCount());
		entries.performItemClick(null, 1, 1);
		assertFalse(chooser.isShowing());
		assertEquals(MainLoadCavasActivity.class.getName(), nextWall().getComponent().getClassName());
		assertEquals(2, MainLoadCavasManager.serverID);
	}

	@Test
	public void eachOfferTypeOpensItsWall() throws Exception {
		init("src/test/resources/offerwall-list.json");
		int[] servers = { 0, 2, 4 };
		for (int n = 0; n < 3; n++) {
			MogoOffer.showSingleOffer(game, n);
			assertEquals(MainLoadCavasActivity.class.getName(), nextWall().getComponent().getClassName());
			assertEquals(servers[n], MainLoadCavasManager.serverID);
		}
		assertEquals("yjf-wall", MainLoadCavasManager.PLATFORM_KEY);
		// Lmmob opens its own wall, which hosts the ImmobView for the offer's key
		MogoOffer.showSingleOffer(game, 3);
		Intent lmmob = nextWall();
		LmmobAdwallActivity wall = Robolectric.buildActivity(LmmobAdwallActivity.class, lmmob).setup().get();
		idle(10);
		assertEquals("lm-unit", wall.adUnitID);
		cn.immob.sdk.ImmobView view = (cn.immob.sdk.ImmobView) ((android.view.ViewGroup) ((android.view.ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(0xFFFF8800, ((ColorDrawable) view.getBackground()).getColor());
		// an unknown type opens nothing and counts no impression
		MogoOffer.showSingleOffer(game, 4);
		assertNull(nextWall());
		Thread.sleep(300);
		assertEquals(4, OfferServer.impressions.size());
	}
}
