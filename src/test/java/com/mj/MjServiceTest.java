package com.mj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mj.db.DownloadDao;
import com.mj.obj.DownloadThreadInfo;
import com.mj.settings.MjSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AdnetServer;

@RunWith(RobolectricTestRunner.class)
public class MjServiceTest {
	private static final String URL = "http://proxy.adnet.example/apk/game.apk";

	private static void download() throws InterruptedException {
		ShadowToast.reset();
		Robolectric.buildService(MjService.class, new Intent().putExtra("downloadurl", URL).putExtra("app_name", "Game"))
				.create().startCommand(0, 1);
	}

	@Test
	public void downloadFetchesTheApkInRangesGoesOnFromStoredProgressAndInstalls() throws Exception {
		AdnetServer.start("stubs/standin/adnet.json");
		Application app = RuntimeEnvironment.getApplication();
		DownloadDao.getInstance().open(app);
		byte[] apk = AdnetServer.apkBytes();
		File file = new File(MjSettings.getInstance().getCacheDir(), "Game0.apk");
		file.delete();
		download();
		MjLayoutTest.await(() -> "Game 下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(DownloadDao.getInstance().isNewUrl(URL));
		assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());

		// thread 0 is stored as done, so only thread 1's range is fetched again
		Files.write(file.toPath(), new byte[apk.length]);
		DownloadDao.getInstance().insertThreads(Arrays.asList(new DownloadThreadInfo(0, 0, 9999, 10000, URL),
				new DownloadThreadInfo(1, 10000, apk.length - 1, 0, URL)));
		download();
		MjLayoutTest.await(() -> "Game 下载完成".equals(ShadowToast.getTextOfLatestToast()));
		byte[] got = Files.readAllBytes(file.toPath());
		assertArrayEquals(new byte[10000], Arrays.copyOf(got, 10000));
		assertArrayEquals(Arrays.copyOfRange(apk, 10000, apk.length), Arrays.copyOfRange(got, 10000, apk.length));

		AdnetServer.down = true;
		download();
		MjLayoutTest.await(() -> "Game 下载异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
