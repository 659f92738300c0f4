package net.bradavo.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;

import net.bradavo.show.obj.Apps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AppWallServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final Inbox inbox = new Inbox();
	private Apps fruit;
	private File apk;

	@Before
	public void setUp() throws Exception {
		AppWallServer.start("stubs/standin/apps.json");
		// where the wall screen keeps its downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), MainLoadCavasActivity.CACHE_PATH + app.getPackageName());
		dir.mkdirs();
		apk = new File(dir, "com.example.fruit.apk");
		fruit = new Apps();
		fruit.pkName = "com.example.fruit";
		fruit.url = "http://offer.adsmogo.com/res/m1/app.apk";
		new DownloadDao(app).delete(fruit.url);
	}

	@Test
	public void pausedDownloadContinuesFromTheSavedPositionToTheServedBytes() throws Exception {
		Downloader first = new Downloader(fruit, apk.getPath(), app, inbox);
		inbox.onSend = m -> {
			if (m.what == 1) {
				first.pause();
			}
		};
		assertEquals(0, first.getDownloaderInfors().getComplete());
		first.download();
		assertEquals(1, inbox.take().what);
		int saved = new DownloadDao(app).getInfos(fruit.url).get(0).getCompeleteSize();
		assertTrue(saved > 0 && saved < 65536);
		assertEquals(Apps.PAUSED, new AppRecordDao(app).getAppStatus(fruit));

		// continue, as the wall does: a new Downloader from the saved rows
		inbox.onSend = m -> { };
		Downloader next = new Downloader(fruit, apk.getPath(), app, inbox);
		LoadInfo info = next.getDownloaderInfors();
		assertEquals(saved + "/65536", info.getComplete() + "/" + info.getFileSize());
		next.download();
		Message done;
		while ((done = inbox.take()).what == 1) {
		}
		assertEquals(3, done.what);
		assertArrayEquals(AppWallServer.apkBytes(65536), Files.readAllBytes(apk.toPath()));
		assertFalse(new File(apk.getPath() + ".tmp").exists());
		next.delete(fruit.url);
		assertFalse(new DownloadDao(app).isHasInfors(fruit));
		assertEquals(Apps.PREPARED, new AppRecordDao(app).getAppStatus(fruit));
	}

	@Test
	public void aDownloadTheServerRefusesFails() throws Exception {
		AppWallServer.failingHosts.add("offer.adsmogo.com");
		Downloader d = new Downloader(fruit, apk.getPath(), app, inbox);
		d.setItemViewTag(7);
		d.getDownloaderInfors();
		d.download();
		Message m = inbox.take();
		assertEquals(-1 + "/7", m.what + "/" + m.arg1);
		assertSame(fruit, m.obj);
	}
}
