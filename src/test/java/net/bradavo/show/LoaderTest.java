package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import java.util.List;
import java.util.Map;

import net.bradavo.show.obj.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppWallServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final Inbox inbox = new Inbox();

	@Before
	public void setUp() throws Exception {
		AppWallServer.start("stubs/standin/apps.json");
		Inbox.wipeRecords(app);
		MainLoadCavasManager.ADMOGO_KEY = "walldata";
		DataLoaderForMainLoadCavas.curServer = 0;
		DataLoaderForYijifenGeneral.YJFPoint = 0;
	}

	private static Apps find(Object list, String id) {
		for (Apps a : (List<Apps>) list) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		throw new AssertionError(id + " not listed");
	}

	private static String listHosts() {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> q : AppWallServer.requests) {
			sb.append(q.get("path").equals("/getlist.ashx") ? q.get("host") + ";" : "");
		}
		return sb.toString();
	}

	@Test
	public void eachServerGivesItsListAndDetailAndTakesReports() throws Exception {
		int[] servers = { 0, 2, 3, 4 };
		String[] walls = { "mogo m1", "aduu a1", "zhuanlifang z1", "yijifenGeneral g1" };
		int[] traceNwids = { 0, 2, 14, 0 };
		for (int n = 0; n < 4; n++) {
			MainLoadCavasManager.serverID = servers[n];
			DataLoader loader = new DataLoader(app, inbox);
			loader.getJsonString();
			Message list = inbox.take();
			assertEquals(1, list.what);
			Apps a = find(list.obj, walls[n].split(" ")[1]);
			assertEquals(servers[n], a.serverID);
			if (servers[n] == 4) {
				// the general Yijifen wall sends the detail with the list
				assertEquals("1.1", a.appDetail.version);
			}
			loader.getDetailJsonString(a.id, a.nwid, servers[n]);
			assertEquals(1, inbox.take().what);
			loader.sendCount(a, 2);
			final String report = walls[n] + " 2";
			Inbox.until(() -> AppWallServer.reports.stream().anyMatch(r -> report.equals(r.wall + " " + r.appId + " " + r.action)));
			final String trace = a.id + " 2 " + traceNwids[n];
			assertTrue(new AppTraceDao(app).getTraces().stream().anyMatch(t -> trace.equals(t.adid + " " + t.type + " " + t.nwid)));
		}
		// the Mogo list's wall settings are kept
		assertEquals("金币", new Config(app).getString("sn"));
		// the general Yijifen wall credited g1's install on its server; the score is fetched for later calls
		assertEquals(0, new ScoreManager(app).getYJFScore());
		Inbox.until(() -> DataLoaderForYijifenGeneral.YJFPoint == 50);
	}

	@Test
	public void downServersAreSkippedAndFailedReportsKeptForTheNextSend() throws Exception {
		AppWallServer.failingHosts.add("offer.adsmogo.com");
		MainLoadCavasManager.serverID = 0;
		DataLoader loader = new DataLoader(app, inbox);
		loader.getJsonString();
		assertEquals(1, inbox.take().what);
		assertEquals("offer.adsmogo.com;offer.adsmogo.net;", listHosts());
		// a report goes to the server that answered
		Apps fruit = MonitorTest.fruit();
		loader.sendCount(fruit, 2);
		Inbox.until(() -> AppWallServer.reports.size() == 1);
		assertEquals("offer.adsmogo.net", AppWallServer.reports.get(0).query.get("host"));

		Apps ledger = new Apps();
		ledger.id = "a1";
		ledger.serverID = DataLoader.SERVER_ADUU;
		AppWallServer.failingHosts.add("appuu.cn");
		loader.sendCount(ledger, 2);
		AppSubmitFailDao failed = new AppSubmitFailDao(app);
		Inbox.until(() -> failed.getURLs().size() == 1);
		AppWallServer.failingHosts.clear();
		loader.sendCount(ledger, 3);
		Inbox.until(() -> failed.getURLs().isEmpty() && AppWallServer.reports.size() == 3);
		assertEquals("2 3", AppWallServer.reports.get(1).action + " " + AppWallServer.reports.get(2).action);

		// a refusal (601: no app id) is an answer: no other server is tried
		MainLoadCavasManager.ADMOGO_KEY = "";
		AppWallServer.requests.clear();
		loader.getJsonString();
		Message refused = inbox.take();
		assertEquals(-1 + "/601", refused.what + "/" + refused.arg1);
		assertEquals("offer.adsmogo.net;", listHosts());
	}
}
