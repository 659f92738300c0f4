package com.AlsaLia.net.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppWallServer;
import standin.FileServer;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private static final int SIZE = 300000;
	private static final int HALF = SIZE / 2;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String dir;
	private final List<Long> progress = new CopyOnWriteArrayList<Long>();
	private final List<DownloadInfo> finished = new CopyOnWriteArrayList<DownloadInfo>();
	private final Map<DownloadInfo, Integer> errors = new ConcurrentHashMap<DownloadInfo, Integer>();
	private final List<DownloadInfo> closed = new CopyOnWriteArrayList<DownloadInfo>();

	private final AppApiInterface app = new AppApiInterface() {
		public void notifyApp(DownloadInfo info) {
			progress.add(info.mCurrentBytes);
		}

		public void notifyAppEngineClose(List<DownloadInfo> list) {
			closed.addAll(list);
		}

		public void notifyQdaTasksToDownload(List<DownloadInfo> list, boolean isRestart) {
		}

		public EngineConfigInfo getEngineConfigInfo() {
			return new EngineConfigInfo("/Log/", "test", 3);
		}

		public void notifyDownloadFinish(DownloadInfo info) {
			finished.add(info);
		}

		public void notifyDownloadError(DownloadInfo info, int errorCode) {
			errors.put(info, errorCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		FileServer.start();
		Application context = RuntimeEnvironment.getApplication();
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		dir = tmp.getRoot().getPath() + File.separator;
		Engine.getInstance().init(app, context, null);
	}

	@After
	public void tearDown() {
		FileServer.release();
		Engine.getInstance().stopEngine();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private DownloadInfo add(String path, String name) throws Exception {
		DownloadInfo info = new DownloadInfo(name, name, "http://" + FileServer.HOST + path, null, dir);
		Engine.getInstance().addDownloadTask(info, EngineConstants.defaultLocation);
		return info;
	}

	/** Paused halfway, a download keeps its progress in <name>.cfg and resumes there with a Range request. */
	@Test
	public void pausedDownloadResumesFromItsCfg() throws Exception {
		FileServer.hold();
		DownloadInfo info = add("/" + SIZE + ".apk", "a.apk");
		await(() -> progress.contains((long) HALF));
		Engine.getInstance().pauseDownloadTask(info);
		assertEquals(3, info.mState);
		JSONObject cfg = new JSONObject(FileUtil.readFile(new File(dir + "a.apk.cfg")));
		assertEquals(HALF, cfg.getJSONArray("blockInfo").getJSONObject(0).getLong("blockCurrentBytes"));
		FileServer.release();

		Engine.getInstance().addDownloadTask(info, EngineConstants.defaultLocation);
		await(() -> finished.contains(info));
		assertEquals(Arrays.asList("", "bytes=" + HALF + "-" + (SIZE - 1)), FileServer.ranges);
		assertEquals("a.apk", info.mFileName);
		assertArrayEquals(AppWallServer.apkBytes(SIZE), Files.readAllBytes(new File(dir + "a.apk").toPath()));
		assertFalse(new File(dir + "a.apk.cfg").exists());
	}

	/**
	 * A 404 is reported as error 0; stop saves a running download as paused (3), keeps the error
	 * state and reports both; delete removes the file and its cfg.
	 */
	@Test
	public void errorStopAndDelete() throws Exception {
		DownloadInfo missing = add("/missing", "m.apk");
		await(() -> errors.containsKey(missing));
		assertEquals(0, (int) errors.get(missing));

		FileServer.hold();
		DownloadInfo info = add("/" + SIZE + ".apk", "b.apk");
		await(() -> info.mCurrentBytes == HALF);
		Engine.getInstance().stopEngine();
		assertEquals(Arrays.asList(missing, info), closed);
		assertEquals(2, missing.mState);
		assertEquals(3, info.mState);
		assertTrue(new File(dir + "b.apk.cfg").exists());

		Engine.getInstance().deleteDownloadTask(info);
		assertFalse(new File(dir + "b.apk").exists());
		assertFalse(new File(dir + "b.apk.cfg").exists());
	}
}
