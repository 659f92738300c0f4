package com.drarelin.mi.third.spot;

import static com.drarelin.mi.third.AdBrowserTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OffersApiServer;

@RunWith(RobolectricTestRunner.class)
public class SpotManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void storedRecordsAreSentAndClearedOnlyOnceTheServerAnswers() throws Exception {
		OffersApiServer.start();
		app.getSharedPreferences("SHOWDATA", 0).edit().putString("s", "show-1").commit();
		app.getSharedPreferences("CLKDATA", 0).edit().putString("a", "clk-1").putString("b", "clk-2").commit();
		OffersApiServer.reportsFailing = true;
		new ShowDataFlushTask(app).run();
		assertEquals(1, app.getSharedPreferences("SHOWDATA", 0).getAll().size());

		OffersApiServer.reportsFailing = false;
		new SpotManager(app).requestCleanup();
		until(() -> OffersApiServer.reports.size() == 2 && app.getSharedPreferences("CLKDATA", 0).getAll().isEmpty()
				&& app.getSharedPreferences("SHOWDATA", 0).getAll().isEmpty());
		assertTrue(OffersApiServer.reports.contains("show:show-1"));
		assertTrue(OffersApiServer.reports.contains("clk:clk-1\nclk-2") || OffersApiServer.reports.contains("clk:clk-2\nclk-1"));

		new ClkDataFlushTask(app).run(); // nothing stored: nothing sent
		assertEquals(3, OffersApiServer.requests.size());
	}

	@Test
	public void refreshLoadsTheSpotImagesAndReportsTheFinish() throws Exception {
		final SpotManager spot = new SpotManager(app);
		spot.requestRefresh(false);
		until(() -> spot.finishType == 0);
		assertEquals(3, spot.loadedResources);
		assertEquals("3", spot.finishMessage);

		spot.finishType = -1;
		new SpotRefreshRunnable(spot, false).run(); // loaded already: nothing decoded again
		until(() -> spot.finishType == 0);
		assertEquals(3, spot.loadedResources);
	}
}
