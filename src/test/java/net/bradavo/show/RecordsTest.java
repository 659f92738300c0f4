package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Params;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final AppRecordDao records = new AppRecordDao(app);

	@Before
	public void setUp() {
		Inbox.wipeRecords(app);
	}

	@Test
	public void scoreGoesOnlyForTheAskedActionWhenScoringIsOnAtTheWallRate() {
		Apps fruit = MonitorTest.fruit();
		fruit.score = 7;
		ScoreManager scores = new ScoreManager(app);
		// scoring off: the asked action ends the task without points
		records.recoredApp(fruit);
		assertTrue(scores.checkPlusScore(fruit, 2));
		assertEquals(0, scores.getScore());
		assertFalse(records.existApp(fruit.pkName));

		Params params = new Params();
		params.ss = 1;
		params.scoreRate = 0.75f;
		new Config(app).setParams(params);
		assertFalse(scores.checkPlusScore(fruit, 1));
		assertEquals(0, scores.getScore());
		assertTrue(scores.checkPlusScore(fruit, 2));
		assertEquals(5, scores.getScore());
		// the same app from another network scores once there too, and no more
		fruit.nwid++;
		assertTrue(scores.checkPlusScore(fruit, 2));
		assertTrue(scores.checkPlusScore(fruit, 2));
		assertEquals(10, scores.getScore());
	}

	@Test
	public void recordListKeepsDownloadedAppsAndSecondRunTasks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] pks = { "com.example.fruit", "com.example.weather", "com.example.ledger", "com.example.calc" };
		for (String pk : pks) {
			Apps a = MonitorTest.fruit();
			a.pkName = pk;
			a.url = "http://offer.adsmogo.com/" + pk + ".apk";
			a.action = pk.endsWith("calc") ? 4 : 2;
			a.curact = pk.endsWith("calc") ? 3 : 0;
			records.recoredApp(a);
		}
		File dir = new File(Environment.getExternalStorageDirectory(), MainLoadCavasActivity.CACHE_PATH + app.getPackageName());
		dir.mkdirs();
		new File(dir, "com.example.fruit.apk").createNewFile();
		Inbox.install(app, "com.example.ledger");
		Inbox.install(app, "com.example.calc");

		StringBuilder listed = new StringBuilder();
		List<Apps> list = records.getRecordAppList(listed);
		assertEquals("|com.example.fruit|com.example.calc|", listed.toString());
		assertEquals(Apps.PREPARED + " " + Apps.RUNED, list.get(0).status + " " + list.get(1).status);
		// neither installed nor downloaded: the record goes; installed with the task done: kept, not listed
		assertFalse(records.existApp("com.example.weather"));
		assertTrue(records.existApp("com.example.ledger"));
	}
}
