package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Umeng update SDK (outside code): there is no update server, so update() always
 * reports "no update" (status 1) on the main looper and nothing is ever downloaded.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	/** Nothing is downloaded, so the network rule changes nothing. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** There is never an update to pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Nothing is ever downloaded, so the listener is never called. */
	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		Log.d("UmengUpdateAgent", "no update to show");
	}
}
