package com.AlsaLia.net.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.AlsaLia.net.engine.download.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EngineUtil {

	/** Last path segment of the URL without its query, "" for a bare host, null if malformed. */
	public static String getFileName(String url) {
		try {
			String path = new URL(url).getPath();
			return path.substring(path.lastIndexOf('/') + 1);
		} catch (Exception e) {
			return null;
		}
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) Engine.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnectingInternet() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** True on a "cmwap" access point, which reaches the internet only through its proxy. */
	public static boolean isUsingCmwap() {
		NetworkInfo info = activeNetwork();
		return info != null && "cmwap".equalsIgnoreCase(info.getExtraInfo());
	}

	/** Free bytes on the external storage, where downloads go. */
	public static long getAvailableSpace() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/*
	 * p2sp: a tracker would register the device (EngineConstants.serverConfig), give faster
	 * addresses for a URL and take the MD5 of finished files. No tracker is named in this build
	 * (EngineConstants.isEnabled is false), so these answer "not used".
	 */
	public static void registP2sp() throws Exception {
		LogUtil.debug(EngineConstants.LogTag, "p2sp is off, nothing to register.");
	}

	/** True when the URL is kept out of p2sp: with p2sp off, every URL. */
	public static boolean checkInFilter(String url) {
		return true;
	}

	public static String[] getFastUrl(String url, int timeoutMillis) throws Exception {
		throw new Exception("p2sp is off, no tracker");
	}

	public static boolean postMD5(String resUrl, String md5, long size) {
		return false;
	}

	/** A ".qda" file is a list of further downloads (see QDALoader). */
	public static boolean isQdaTask(String fileName) {
		return fileName != null && fileName.toLowerCase().endsWith(".qda");
	}

	/**
	 * Reads a downloaded ".qda" list: {"selection": bool, "tasks": [{"name", "url", "fileName"}]}.
	 * Its tasks go to the folder of the list and share its image; selection is passed on as the
	 * restart flag. An unreadable list gives no tasks.
	 */
	public static class QDALoader {
		public List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		public boolean selection;

		public QDALoader(String path, String imageUrl) {
			try {
				JSONObject qda = new JSONObject(FileUtil.readFile(new File(path)));
				selection = qda.optBoolean("selection");
				JSONArray tasks = qda.getJSONArray("tasks");
				for (int i = 0; i < tasks.length(); i++) {
					JSONObject t = tasks.getJSONObject(i);
					downloadInfoList.add(new DownloadInfo(t.getString("name"), t.optString("fileName"),
							t.getString("url"), imageUrl, new File(path).getParent()));
				}
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "Failed to read qda file " + path + ",e:" + e.toString());
			}
		}
	}

	public static class MD5Manager {
		/** MD5 of the file as lower-case hex, null if it cannot be read. */
		public static String getQCMD5(String filePath) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				FileInputStream in = new FileInputStream(filePath);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0)
						md.update(buffer, 0, n);
				} finally {
					in.close();
				}
				StringBuilder hex = new StringBuilder();
				for (byte b : md.digest())
					hex.append(String.format("%02x", b));
				return hex.toString();
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "getQCMD5 error:" + e.toString());
				return null;
			}
		}
	}
}
