package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng update SDK (outside code): asks the update server (standin.UpdateServer,
 * sdk.update.example) whether it knows a newer version of the app. The listener hears, on the main
 * thread, 0 with the version (update), 1 (none), 2 (Wi-Fi only and no Wi-Fi) or 3 (no answer).
 * showUpdateDialog offers the version; its button downloads the APK and tells the download
 * listener 1 (saved) or 0 (failed). The app shows the dialog itself, so nothing pops up on its own.
 */
public class UmengUpdateAgent {
	private static final String SERVER = "http://sdk.update.example/";
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static boolean sOnlyWifi;
	private static UmengUpdateListener sListener;
	private static UmengDownloadListener sDownloadListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	/** The stand-in never pops the dialog up on its own. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	public static void update(final Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (sOnlyWifi && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
			answer(2, null);
			return;
		}
		new Thread() {
			public void run() {
				try {
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					JSONObject json = new JSONObject(new Scanner(open(SERVER + "update?package=" + context.getPackageName()
							+ "&versionCode=" + versionCode), "UTF-8").useDelimiter("\\A").next());
					if (!json.getBoolean("update")) {
						answer(1, null);
						return;
					}
					UpdateResponse response = new UpdateResponse();
					response.version = json.getString("versionName");
					response.updateLog = json.getString("log");
					response.path = json.getString("path");
					answer(0, response);
				} catch (Exception e) {
					answer(3, null);
				}
			}
		}.start();
	}

	private static void answer(final int status, final UpdateResponse response) {
		main.post(new Runnable() {
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(status, response);
				}
			}
		});
	}

	private static InputStream open(String url) throws java.io.IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection.getInputStream();
	}

	public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.version).setMessage(updateInfo.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(context, updateInfo);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private static void download(final Context context, final UpdateResponse updateInfo) {
		new Thread() {
			public void run() {
				int result = 1;
				try {
					InputStream in = open(updateInfo.path);
					Files.copy(in, new File(context.getCacheDir(), "update-" + updateInfo.version + ".apk").toPath(),
							StandardCopyOption.REPLACE_EXISTING);
					in.close();
				} catch (Exception e) {
					result = 0;
				}
				final int end = result;
				main.post(new Runnable() {
					public void run() {
						if (sDownloadListener != null) {
							sDownloadListener.OnDownloadEnd(end);
						}
					}
				});
			}
		}.start();
	}
}
