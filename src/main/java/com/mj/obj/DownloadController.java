package com.mj.obj;

import android.os.Handler;
import android.os.Looper;

import com.mj.db.DownloadDao;
import com.mj.settings.MjSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads helper.appInfo's url with THREADS ranged requests into the cache directory. Each
 * thread's progress is kept in download_info, so a broken download goes on where it stopped; the
 * rows go when the file is complete.
 */
public final class DownloadController implements Runnable {
	private static final int THREADS = 3;
	ActivityHelper helper;
	private Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean failed = false;

	public DownloadController(ActivityHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		final String url = helper.appInfo.getDownloadUrl();
		final DownloadDao dao = DownloadDao.getInstance();
		try {
			final File file = new File(MjSettings.getInstance().getCacheDir(),
					helper.appInfo.getAppName() + helper.appInfo.getVersionCode() + ".apk");
			file.getParentFile().mkdirs();
			List threads;
			if (dao.isNewUrl(url)) {
				// Asking for the first byte gives the size in Content-Range ("bytes 0-0/size").
				HttpURLConnection conn = open(url, "bytes=0-0");
				String range = conn.getHeaderField("Content-Range");
				int size = range != null ? Integer.parseInt(range.substring(range.lastIndexOf('/') + 1)) : conn.getContentLength();
				conn.disconnect();
				helper.appInfo.setFileSize(size);
				threads = new ArrayList();
				for (int i = 0; i < THREADS; i++) {
					threads.add(new DownloadThreadInfo(i, i * (size / THREADS), i == THREADS - 1 ? size - 1 : (i + 1) * (size / THREADS) - 1, 0, url));
				}
				dao.insertThreads(threads);
			} else {
				threads = dao.queryThreads(url);
			}
			helper.total = ((DownloadThreadInfo) threads.get(threads.size() - 1)).getEndPos() + 1;
			helper.progressBar.setMax(helper.total);
			Thread[] workers = new Thread[threads.size()];
			for (int i = 0; i < workers.length; i++) {
				final DownloadThreadInfo info = (DownloadThreadInfo) threads.get(i);
				helper.downloaded.addAndGet(info.getCompleteSize());
				workers[i] = new Thread() {
					public void run() {
						download(dao, file, info);
					}
				};
				workers[i].start();
			}
			for (Thread worker : workers) {
				worker.join();
			}
			if (failed) {
				throw new IOException("download failed: " + url);
			}
			dao.deleteByUrl(url);
			handler.post(new DownloadCompleteTask(this));
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new DownloadFailedTask(this));
		}
	}

	private void download(DownloadDao dao, File file, DownloadThreadInfo info) {
		int done = info.getCompleteSize();
		int start = info.getStartPos() + done;
		if (start > info.getEndPos()) {
			return;
		}
		try {
			HttpURLConnection conn = open(info.getUrl(), "bytes=" + start + "-" + info.getEndPos());
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.seek(start);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
				done += n;
				helper.downloaded.addAndGet(n);
				dao.updateProgress(info.getThreadId(), done, info.getUrl());
				handler.post(new ProgressUpdater(this));
			}
			out.close();
			in.close();
			conn.disconnect();
			if (info.getStartPos() + done <= info.getEndPos()) {
				failed = true;
			}
		} catch (IOException e) {
			failed = true;
		}
	}

	private static HttpURLConnection open(String url, String range) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(MjSettings.getInstance().getRequestTimeout());
		conn.setReadTimeout(MjSettings.getInstance().getRequestTimeout());
		conn.setRequestProperty("Range", range);
		if (conn.getResponseCode() / 100 != 2) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn;
	}
}
