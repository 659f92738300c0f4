/*
 * Tracks one download as a thread that refreshes a progress notification every 900 ms from
 * downloadInfo.mPercentage while running is true. pause and cancel stop the loop by clearing
 * running. Pausing also reports the action and widens permissions on files under /data/. If the
 * file already exists, pausing opens the package installer on it.
 */
package com.dranero.escore.sdk.server;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.File;

import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.util.StorageUtils;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

public class DownloadRecord extends Thread {

    public WallInfo info;
    private Context context;
    /**
     * Cleared by other threads (pause, DownloadCancelTask, cancelAll) to end the loop in run.
     */
    public boolean running = true;

    public DownloadRecord(Context context, WallInfo info) {
        this.context = context;
        this.info = info;
    }

    public void pause() {
        try {
            this.running = false;
            if (this.info.state != 2) {
                this.info.state = 2;
            }
            final String command;
            final String command1;
            // Files in app-private storage need read and execute access for group and others so
            // that the installer can open them. The directory and the file are changed separately,
            // and each failure is only logged.
            if (this.info.downloadInfo.mDestination.contains("/data/")) {
                command = "chmod 775 " + this.info.downloadInfo.mDestination;
                try {
                    Runtime.getRuntime().exec(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                command1 = "chmod 775 " + this.info.downloadInfo.mDestination + this.info.downloadInfo.mFileName;
                try {
                    Runtime.getRuntime().exec(command1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The empty branch means nothing is reported for page_type 0 when reportMode is
            // non-zero. Every other case logs action 0.
            if ((this.info.page_type == 0) && (SdkConfig.reportMode != 0)) {
            } else {
                ReportService.logAction(this.context, 0,
                        this.info.id,
                        this.info.page_type, this.info.bannerTag, this.info.id + "");
            }
            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity. The
            // APK MIME type sends the intent to the installer.
            if (AdDownloader.isFileReady(this.context, this.info)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(this.info.downloadInfo.mDestination + this.info.downloadInfo.mFileName)),
                        "application/vnd.android.package-archive");
                this.context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            // Same reporting rule as in pause, but it logs action 5 when the download starts.
            if ((this.info.page_type == 0) && (SdkConfig.reportMode != 0)) {
            } else {
                ReportService.logAction(this.context, 5,
                        this.info.id,
                        this.info.page_type, this.info.bannerTag, this.info.id + "");
            }
            final Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            Intent intent = new Intent("com.dranero.escore.sdk.NOTIFY_DOWNLOADING_CANCEL");
            Bundle extras = new Bundle();
            // Math.abs keeps the notification id non-negative, and the same value is used for
            // notify and cancel below.
            extras.putInt("notify_downloading_id", Math.abs(this.info.id));
            intent.putExtras(extras);
            // Both PendingIntents use the id as request code with FLAG_UPDATE_CURRENT. A new
            // download of the same offer reuses them with refreshed extras, and the two different
            // actions keep them apart.
            PendingIntent contentIntent = PendingIntent.getBroadcast(this.context, this.info.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent deleteIntent = new Intent("com.dranero.escore.sdk.NOTIFY_CANCEL");
            Bundle deleteExtras = new Bundle();
            deleteExtras.putString("notify_clear", "notify_clear_all");
            deleteExtras.putInt("notify_clear_id", this.info.id);
            deleteIntent.putExtras(deleteExtras);
            PendingIntent deleteNotification = PendingIntent.getBroadcast(this.context, this.info.id, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.deleteIntent = deleteNotification;

            String text = "";
            // The do-while posts at least once, even if running is already false. The first update
            // appears after 900 ms.
            do {
                SystemClock.sleep(900);
                //线程睡觉

                text = WallMessages.text9 + StorageUtils.formatPercent(this.info.downloadInfo.mPercentage);
                notification.setLatestEventInfo(this.context, this.info.title, text, contentIntent);
                DownloadCache.notificationManager.notify(Math.abs(this.info.id), notification);
            }
            while (this.running);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the loop ends or an exception is caught. The notification is removed only
        // when running is false.
        if (!this.running) {
            DownloadCache.notificationManager.cancel(Math.abs(this.info.id));
        }
    }
}
