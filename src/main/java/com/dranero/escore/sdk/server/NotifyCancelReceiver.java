package com.dranero.escore.sdk.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts of DownloadRecord's progress notification: a tap
 * (com.dranero.escore.sdk.NOTIFY_DOWNLOADING_CANCEL) or clearing it
 * (com.dranero.escore.sdk.NOTIFY_CANCEL) cancels that download. Declared in the manifest.
 */
public class NotifyCancelReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.dranero.escore.sdk.NOTIFY_DOWNLOADING_CANCEL".equals(intent.getAction())) {
			AdDownloader.cancelDownload(intent.getIntExtra("notify_downloading_id", 0));
		} else if ("com.dranero.escore.sdk.NOTIFY_CANCEL".equals(intent.getAction())) {
			AdDownloader.cancelDownload(intent.getIntExtra("notify_clear_id", 0));
		}
	}
}
