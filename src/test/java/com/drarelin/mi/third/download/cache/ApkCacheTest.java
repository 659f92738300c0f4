package com.drarelin.mi.third.download.cache;

import static com.drarelin.mi.third.AdBrowserTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.drarelin.mi.third.common.cache.CacheDirectory;
import com.drarelin.mi.third.common.hash.HashUtil;
import com.drarelin.mi.third.download.DefaultNameResolver;
import com.drarelin.mi.third.download.DownloadCallback;
import com.drarelin.mi.third.download.DownloadTask2;
import com.drarelin.mi.third.download.FileNameResolver;
import com.drarelin.mi.third.download.ImageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.OffersApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApkCacheTest {
	private static final String FILES = "http://api.offerwall.example/files/";
	private final Application app = RuntimeEnvironment.getApplication();
	private File dir;
	/** What the listener heard last for each URL: "started", or "ended" with the file when it exists. */
	private final Map<String, String> heard = new ConcurrentHashMap<String, String>();
	private final Map<String, File> ended = new ConcurrentHashMap<String, File>();
	private ApkCache cache;

	@Before
	public void setUp() throws Exception {
		OffersApiServer.start();
		dir = new File(app.getCacheDir(), "apks");
		cache = new ApkCache(app) {
			protected CacheDirectory getCacheDir(DownloadTask2 task) { return new CacheDirectory(dir); }
			protected FileNameResolver getNameResolver() { return DefaultNameResolver.getInstance(); }
			protected void handleDownloadedTask(DownloadTask2 task, File file) {}
			protected void handleStartedTask(DownloadTask2 task) {}
			protected void handleFailedTask(DownloadTask2 task, File file) {}
			protected void handleCancelledTask(DownloadTask2 task) {}
		};
		cache.addListener(new DownloadCallback() {
			public void onCancelled(DownloadTask2 task) {}
			public void onProgress(DownloadTask2 task, long curr, long total, int pre, long byte_s) {}
			public void onStarted(DownloadTask2 task) { heard.put(task.getUrl(), "started"); }
			public void onFailed(DownloadTask2 task, File downFile) {
				heard.put(task.getUrl(), downFile.exists() ? "ended" : "ended without file");
				ended.put(task.getUrl(), downFile);
			}
		});
	}

	private static byte[] apk(int n) {
		byte[] bs = new byte[n];
		for (int i = 0; i < n; i++) {
			bs[i] = (byte) (i % 251);
		}
		return bs;
	}

	private static String md5(byte[] bs) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bs)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	@Test
	public void apkIsDownloadedOnceCheckedAndReported() throws Exception {
		byte[] bytes = apk(50000);
		OffersApiServer.files.put("game.apk", bytes);
		String url = FILES + "game.apk";
		assertTrue(cache.enqueue(url, md5(bytes).toUpperCase()));
		assertTrue(cache.enqueue(" " + url + " ")); // already queued
		until(() -> heard.containsKey(url));
		assertEquals("started", heard.get(url));
		until(() -> heard.get(url).startsWith("ended"));
		assertEquals("ended", heard.get(url));
		assertArrayEquals(bytes, Files.readAllBytes(ended.get(url).toPath()));
		assertEquals(1, OffersApiServer.requests.size());
	}

	@Test
	public void partFileIsResumedAndBadDownloadsEndWithoutFile() throws Exception {
		byte[] bytes = apk(40000);
		OffersApiServer.files.put("resume.apk", bytes);
		OffersApiServer.files.put("bad.apk", bytes);
		String url = FILES + "resume.apk";
		File part = new File(dir, HashUtil.hash(url) + ".ymtf");
		dir.mkdirs();
		Files.write(part.toPath(), Arrays.copyOf(bytes, 15000));
		part.setLastModified(System.currentTimeMillis() - 60000); // no other writer
		cache.enqueue(url, md5(bytes));
		cache.enqueue(FILES + "bad.apk", md5(new byte[1]));
		cache.enqueue(FILES + "missing.apk", null);
		until(() -> heard.size() == 3 && !heard.containsValue("started"));
		assertEquals("ended", heard.get(url));
		assertArrayEquals(bytes, Files.readAllBytes(ended.get(url).toPath()));
		assertTrue(OffersApiServer.requests.contains("GET /files/resume.apk bytes=15000-"));
		assertEquals("ended without file", heard.get(FILES + "bad.apk"));
		assertEquals("ended without file", heard.get(FILES + "missing.apk"));
	}

	@Test
	public void imageIsLoadedFromTheServerThenFromMemory() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		OffersApiServer.files.put("icon.png", png.toByteArray());
		final Map<String, Bitmap> loaded = new ConcurrentHashMap<String, Bitmap>();
		BitmapCache images = new BitmapCache(app, new CacheDirectory(new File(app.getCacheDir(), "img"))) {
		};
		images.addListener(new ImageCallback() {
			public void onImageFailed(String url) {}
			public void onImageLoaded(String url, Bitmap bitmap) { loaded.put(url, bitmap); }
		});
		String url = FILES + "icon.png";
		assertNull(images.load(url));
		until(() -> loaded.containsKey(url));
		assertEquals(12, loaded.get(url).getWidth());
		assertEquals(12, images.load(url).getWidth());
	}
}
