package com.mj.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mj.obj.DownloadThreadInfo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private static final String URL = "http://proxy.adnet.example/apk/dao.apk";
	private final Context app = RuntimeEnvironment.getApplication();

	private static JSONObject record(String ok, String action) throws Exception {
		JSONObject record = new JSONObject();
		for (String key : "de ty ne dv ph os re si co htc mja di la se af ap ad ac at te mj po ch ve sy pac bsd cid lac mfr cs cu is rrid corid fa".split(" ")) {
			record.put(key, key);
		}
		return record.put("is", ok).put("ac", action).put("fa", "timeout");
	}

	@Test
	public void downloadRowsKeepEachThreadsProgressPerUrl() {
		DownloadDao dao = DownloadDao.getInstance();
		dao.open(app);
		assertTrue(dao.isNewUrl(URL));
		dao.insertThreads(Arrays.asList(new DownloadThreadInfo(0, 0, 99, 0, URL), new DownloadThreadInfo(1, 100, 199, 0, URL)));
		dao.updateProgress(1, 40, URL);
		assertFalse(dao.isNewUrl(URL));
		List threads = dao.queryThreads(URL);
		assertEquals(2, threads.size());
		DownloadThreadInfo second = (DownloadThreadInfo) threads.get(1);
		assertEquals(100, second.getStartPos());
		assertEquals(40, second.getCompleteSize());
		dao.deleteByUrl(URL);
		assertTrue(dao.isNewUrl(URL));
	}

	@Test
	public void sstLogsMergeRepeatedRequestFailuresAndLoadInBatches() throws Exception {
		SstLogDao dao = SstLogDao.getInstance();
		dao.init(app);
		dao.deleteLogs(Integer.MAX_VALUE);
		// a record without every key is refused
		assertEquals(-1, dao.insertLog(new JSONObject().put("de", "x")));
		dao.insertLog(record("1", "1"));
		dao.insertLog(record("0", "1"));
		dao.insertLog(record("0", "1"));
		assertEquals(2, dao.count2());
		JSONArray first = dao.loadLogs(1);
		assertEquals(1, first.length());
		assertEquals("1", first.getJSONObject(0).getString("is"));
		assertTrue(dao.deleteLogs(SstLogDao.maxLoadedId));
		JSONObject failed = dao.loadLogs(10).getJSONObject(0);
		assertEquals("2", failed.getString("fc"));
		assertEquals("timeout", failed.getString("fa"));
		assertEquals(1, dao.count2());
	}
}
