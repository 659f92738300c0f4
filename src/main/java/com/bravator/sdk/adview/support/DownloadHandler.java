/*
 * Runs on the Handler's thread and drives one download's status-bar notification through its life.
 * Message 0 builds the notification and starts the DownloadWorker thread, 1 shows progress text, 2
 * renames the temp file and offers the result, and -1 reports failure and deletes the temp file.
 * All state lives on the DownloadManager task given at construction. Message 0 must come first
 * because it creates the notification manager, notification and pending intent that the other
 * cases reuse.
 */
package com.bravator.sdk.adview.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 下载通知处理器,该类不提供外部访问，即属于包内私有类
 */
final class DownloadHandler extends Handler {
	
	private DownloadManager task;
	
	DownloadHandler(DownloadManager task){
		this.task = task;
	}
	
	@Override
	public final void handleMessage(Message msg){
		// Texts come from parallel arrays indexed by DownloadManager.languageIndex, so each array
		// needs an entry for every language index in use.
		switch(msg.what){
		case 0: // 开始下载
			task.notificationManager = (NotificationManager)DownloadManager.appContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			String tickerText = new StringBuilder(String.valueOf(DownloadManager.startTexts[DownloadManager.languageIndex])).append(": ").append(task.fileName).toString();
			task.notification = new Notification(android.R.drawable.stat_sys_download, tickerText, when);
			task.pendingIntent = PendingIntent.getActivity(DownloadManager.appContext, task.notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			String contentText = new StringBuilder(String.valueOf(DownloadManager.prepareTexts[DownloadManager.languageIndex])).append("...").toString();
			task.notification.setLatestEventInfo(DownloadManager.appContext, task.fileName, contentText, task.pendingIntent);
			// The ongoing flag keeps the notification from being swiped away while the download
			// runs; cases 2 and -1 replace it with auto-cancel.
			task.notification.flags = Notification.FLAG_ONGOING_EVENT;//常驻通知栏
			task.notificationManager.notify(task.notificationId, task.notification);
			// The worker starts only after the notification is posted, so progress messages it
			// sends find task.notification already set.
			new Thread(task.new DownloadWorker()).start();
			break;
		case 1: // 下载进度
			// The progress text is whatever the worker put under the "info" key of the message
			// bundle, shown after the localized downloading label.
			String process = msg.getData().getString("info");
			String processText = new StringBuilder(String.valueOf(DownloadManager.downloadingTexts[DownloadManager.languageIndex])).append(": ").append(process).toString();
			task.notification.setLatestEventInfo(DownloadManager.appContext, task.fileName, processText, task.pendingIntent);
			task.notificationManager.notify(task.notificationId, task.notification);
			break;
		case 2: // 下载完成
			String finished = new StringBuilder(String.valueOf(DownloadManager.finishedTexts[DownloadManager.languageIndex])).append(": ").append(task.fileName).toString();
			///临时文件改名
			task.tempFile.renameTo(task.targetFile);
			///弹出Intent
			String finishedText = new StringBuilder(String.valueOf(DownloadManager.finishedTexts[DownloadManager.languageIndex])).append(": ").toString();
			// For an .apk file, the install intent is launched at once and also becomes the
			// notification's click target. Other files get an empty intent and a toast showing the
			// saved file's absolute path.
			if(task.fileName.endsWith(".apk")){
				Intent intent = DownloadManager.createInstallIntent(task.targetFile);
				DownloadManager.appContext.startActivity(intent);
				task.pendingIntent = PendingIntent.getActivity(DownloadManager.appContext, task.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				finishedText = new StringBuilder(String.valueOf(finishedText)).append("100%").toString();
			}
			else{
				task.pendingIntent = PendingIntent.getActivity(DownloadManager.appContext, task.notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
				finishedText = new StringBuilder(String.valueOf(finishedText)).append(task.targetFile.getAbsolutePath()).toString();
				Toast.makeText(DownloadManager.appContext, finishedText, Toast.LENGTH_LONG).show();
			}
			///通知
			task.notification.tickerText = finished;
			task.notification.icon = android.R.drawable.stat_sys_download_done;
			task.notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动取消
			task.notification.setLatestEventInfo(DownloadManager.appContext, task.fileName, finishedText, task.pendingIntent);
			///回收资源
			DownloadManager.finishTask(task);
			break;
		case -1: // 下载失败
			// The failure reason arrives under the same "info" key that progress uses.
			String reason = msg.getData().getString("info");
			String failed = new StringBuilder(String.valueOf(DownloadManager.failedTexts[DownloadManager.languageIndex])).append(": ").append(task.fileName).toString();
			task.pendingIntent = PendingIntent.getActivity(DownloadManager.appContext, task.notificationId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			String failedText = new StringBuilder(String.valueOf(DownloadManager.failedTexts[DownloadManager.languageIndex])).append(": ").append(reason).toString();
			task.notification.tickerText = failed;
			task.notification.icon = android.R.drawable.stat_notify_error;
			task.notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动取消
			task.notification.setLatestEventInfo(DownloadManager.appContext, task.fileName, failedText, task.pendingIntent);
			///删除临时文件
			task.tempFile.delete();
			///回收资源
			DownloadManager.finishTask(task);
			break;
		default:
		}
	}
	
}
