package com.adsmogo.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.bradavo.show.MainLoadCavasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppWallServer;
import standin.OfferServer;

@RunWith(RobolectricTestRunner.class)
public class OfferConfigTest {
	private Activity game;

	@Before
	public void reset() throws Exception {
		OfferServer.start("stubs/standin/offers.json");
		AppWallServer.start("stubs/standin/apps.json");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		MogoOffer.clear(game);
		MogoOffer.countryCode = "cn";
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private void init(String appID) throws InterruptedException {
		MogoOffer.init(game, appID);
		until(() -> MogoOffersManager.offersList != null && !MogoOffersManager.offersList.isEmpty());
		// RefreshPoints, the last step, asked each wall: its first report is kept as the baseline
		until(() -> game.getSharedPreferences("platform_tmp_score", Context.MODE_PRIVATE).getBoolean("Init270", false));
	}

	@Test
	public void initFetchesTheConfigOnceIn30MinutesAndThenAsksTheWallsForPoints() throws Exception {
		init("walldata1");
		Map<String, String> q = OfferServer.configRequests.get(0);
		assertEquals("cfg.adsmogo.com walldata1 cn", q.get("host") + " " + q.get("appid") + " " + q.get("country"));
		assertEquals(3, MogoOffersManager.offersList.size());
		init("walldata1");
		assertEquals(1, OfferServer.configRequests.size());
		// past 30 minutes it asks again with the timestamp it holds; "empty" keeps the cached offers
		game.getSharedPreferences("walldata1", Context.MODE_PRIVATE).edit()
				.putLong("walldata1cn512timestamp", System.currentTimeMillis() - 31 * 60 * 1000).commit();
		init("walldata1");
		assertEquals(2, OfferServer.configRequests.size());
		assertEquals("2013-06-01 08:00:00", OfferServer.configRequests.get(1).get("timestamp"));
		assertEquals(3, MogoOffersManager.offersList.size());
	}

	@Test
	public void failingDomainsAreTriedInTurnAndTheOfflineFileServesWhenAllFail() throws Exception {
		OfferServer.failingHosts.add("cfg.adsmogo.com");
		init("walldata2");
		assertEquals(1, OfferServer.configRequests.size());
		assertNotEquals("cfg.adsmogo.com", OfferServer.configRequests.get(0).get("host"));
		assertEquals(3, MogoOffersManager.offersList.size());

		MogoOffer.clear(game);
		MogoOffer.countryCode = "cn";
		game.getSharedPreferences("platform_tmp_score", Context.MODE_PRIVATE).edit().clear().commit();
		for (String host : OfferServer.CONFIG_HOSTS) {
			OfferServer.failingHosts.add(host);
		}
		init("offlinedemo");
		assertEquals("offline270", MogoOffersManager.offersList.get(0).nid);
		// the offline config is kept where the cache is read: an emptied list comes back from it
		MogoOffersManager.offersList = null;
		MogoOffer.offerShowed = false;
		MogoOffer.showOffer(game);
		assertEquals("offline270", MogoOffersManager.offersList.get(0).nid);
		assertEquals(MainLoadCavasActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, OfferServer.configRequests.size());
		// showOffer's 500 ms guard ends (a static that outlives the test)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
