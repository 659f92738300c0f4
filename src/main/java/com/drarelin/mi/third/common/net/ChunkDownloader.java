package com.drarelin.mi.third.common.net;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a part file, going on from the part file's length with a Range request.
 */
public class ChunkDownloader {

	private String url;
	private File file;
	private volatile long totalSize = -1;
	private volatile long downloadedSize;

	/**
	 * @param downloadedSize  bytes already in the part file
	 */
	public ChunkDownloader(Context context, String url, File file, long downloadedSize) {
		this.url = url;
		this.file = file;
		this.downloadedSize = downloadedSize;
	}

	/**
	 * One download pass.
	 * @return 0 when the file is complete, 1 when the transfer broke off (try again), -1 when the
	 *         server refused the URL, -2 when the part file cannot be written
	 */
	public int download() {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			long start = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && start > 0) {
				// the part file already holds the whole file
				totalSize = downloadedSize = start;
				return 0;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return -1;
			}
			long len = conn.getContentLength();
			totalSize = len < 0 ? -1 : start + len;
			downloadedSize = start;
			try {
				out = new RandomAccessFile(file, "rw");
				out.setLength(start);
				out.seek(start);
			} catch (IOException e) {
				return -2;
			}
			in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				downloadedSize += n;
			}
			return totalSize > 0 && downloadedSize < totalSize ? 1 : 0;
		} catch (Throwable e) {
			return 1;
		} finally {
			try {
				in.close();
			} catch (Throwable e) {
			}
			try {
				out.close();
			} catch (Throwable e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * @return the file's whole length, -1 while unknown
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	/**
	 * @return percent done, 0 while the length is unknown
	 */
	public int getProgress() {
		long total = totalSize;
		return total > 0 ? (int) (downloadedSize * 100 / total) : 0;
	}
}
