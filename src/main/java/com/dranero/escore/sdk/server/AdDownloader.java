/*
 * Runs the download lifecycle of each wall entry, and routes a click by WallInfo.state. State 3
 * means the package opened, 1 means a download is under way, and 2 means paused. Any other state
 * fills a DownloadInfo, checks network and free space, and starts RedownloadTask on a worker
 * thread. That task registers a DownloadRecord in DownloadCache.sessionTable under the String form
 * of the id. Pause, cancel and package-installed handling all look records up in that shared
 * table. The UI hears about changes through the static handler, with what codes 0 to 3 and a long
 * "mId". Until init sets the handler, these messages are skipped.
 */
package com.dranero.escore.sdk.server;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.AlsaLia.net.engine.Engine;
import com.AlsaLia.net.engine.download.DownloadInfo;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.FileUtil2;
import com.dranero.escore.sdk.util.ImageCache;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.util.StorageUtils;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdDownloader {

	public static AdDownloader instance = null;

	public static Handler handler;

	private AdDownloader() {
	}

	/**
	 * The handler is stored in a static field, so a later init replaces it for every static method
	 * here.
	 */
	public static AdDownloader init(Handler handler) {
		if (instance == null)
			instance = new AdDownloader();

		instance.setHandler(handler);
		return instance;
	}

	/**
	 * Compares against info.id.intValue(), so an mId outside int range never matches. The scan
	 * holds the list's monitor.
	 */
	public static WallInfo findWallInfo(long mId, List<WallInfo> list) {
		synchronized (list) {
			WallInfo info;
			for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
				info = (WallInfo) iterator.next();
				if (mId == info.id.intValue()) {
					return info;
				}
			}
			return null;
		}
	}

	/**
	 * First clears running on every record, which ends each notification loop. It then cancels
	 * notifications under both the id and its negation. The table is cleared in finally, even if a
	 * key is not numeric and parseInt throws.
	 */
	public static void cancelAll() {
		if (DownloadCache.sessionTable != null) {
			try {
				Enumeration e = DownloadCache.sessionTable.keys();

				while (e.hasMoreElements())
					((DownloadRecord) DownloadCache.sessionTable.get(e.nextElement())).running = false;

				for (String key : (Set<String>) DownloadCache.sessionTable.keySet()) {
					DownloadCache.notificationManager.cancel(Integer.parseInt(key));
					DownloadCache.notificationManager.cancel(-Integer.parseInt(key));
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			} finally {
				DownloadCache.sessionTable.clear();
			}
		}
	}

	public static void cancelDownload(int mId) {
		new Thread(new DownloadCancelTask(mId)).start();
	}


	/**
	 * Sends what=2 before the record is paused. The pause itself runs on the caller's thread and
	 * may open the installer if the file is already there.
	 */
	public static void pauseDownload(long mId) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			Bundle b = new Bundle();
			b.putLong("mId", mId);
			msg.setData(b);
			handler.sendMessage(msg);
		}
		pauseTask(String.valueOf(mId));
	}

	public static void resumeByPackage(Context context, String packageName) {
        new Thread(new ResumeTask(packageName, context)).start();
	}


	public static void deleteDownloadFile(DownloadInfo info) {
		try {
			Engine.getInstance().deleteDownloadTask(info);
			FileUtil2.deleteFile(info.mDestination + info.mFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ids that have no record in the table are ignored.
	 */
	public static void pauseTask(String id) {
		synchronized (DownloadCache.sessionTable) {
			if ((DownloadCache.sessionTable != null) && (DownloadCache.sessionTable.size() > 0)) {
				DownloadRecord rec = (DownloadRecord) DownloadCache.sessionTable.get(id);
				if (rec != null)
					rec.pause();
			}
		}
	}

	/**
	 * A true result from openPackage counts as installed and sets state 3. Only status 0 can start
	 * the automatic award, and it needs isDownload not 0 or -1, page_type 0, and signStatus above
	 * isDownload - 1. For example, isDownload 2 needs signStatus 2 or more. ResumeTask passes 1
	 * and runs the award itself.
	 */
	public static boolean checkInstalled(Context context, WallInfo info, int status) {
		if (PackageHelper.openPackage(context, info.packageName)) {
			info.state = 3;
			if (status == 0) {
				if ((info.isDownload != 0) && (info.isDownload != -1) && (info.page_type == 0) && (SdkConfig.signStatus > (info.isDownload - 1))) {
					final ScoreService score = new ScoreService();
					final Context context1 = context;
					final WallInfo info1 = info;
					new Thread(new AutoDownloadTask(score, context1, info1)).start();
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * The record is put in the table before its thread starts, so a pause or cancel issued right
	 * away can find it.
	 */
	public static void startDownload(Context context, WallInfo info) {
		DownloadRecord rec = new DownloadRecord(context, info);
		DownloadCache.sessionTable.put(String.valueOf(info.id), rec);
		rec.start();
	}

	private void setHandler(Handler handler) {
		AdDownloader.handler = handler;
	}

	public static boolean isFileReady(Context context, WallInfo info) {
		if ((info.downloadInfo != null) && FileUtil2.isFileExists(context, info.downloadInfo.mDestination + info.downloadInfo.mFileName))
			return true;

		return false;
	}

	private static WallInfo fillDownloadInfo(Context context, WallInfo info) {
		info.downloadInfo = new DownloadInfo();
		info.downloadInfo.mId = info.id;
		info.downloadInfo.mUrl = info.resourceUrl;
		info.downloadInfo.mFileName = localFileName(info.fileName);
		info.downloadInfo.mName = info.title;
		info.downloadInfo.mDestination = ImageCache.getCacheDirectory(context);

		return info;
	}

	/**
	 * Keeps only the last path part. For example, "apps/game.apk" becomes "game.apk" and lands
	 * directly in the cache directory.
	 */
	private static String localFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		return new File(fileName).getName();
	}

	/**
	 * Returns true only when a new download is launched. An id that already has a record returns
	 * false with no message, and an exception also gives false. state is set to 1 at once, while
	 * the actual start happens on the worker thread.
	 */
	private boolean tryDownload(Context context, WallInfo info) {
		try {
			if (info != null) {
				if (!canDownload(context, info)) {
					return false;
				}

				if (DownloadCache.sessionTable.get(String.valueOf(info.id)) == null) {
					redownload(context, info);
					info.state = 1;
					Toast.makeText(context, info.title + WallMessages.text5, Toast.LENGTH_LONG).show();
					if (handler != null) {
						Message msg = Message.obtain();
						msg.what = 1;
						Bundle b = new Bundle();
						b.putLong("mId", info.id);
						msg.setData(b);
						handler.sendMessage(msg);
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void redownload(Context context2, WallInfo info) {
		new Thread(new RedownloadTask(info, context2)).start();
	}

	private static boolean canDownload(Context context, WallInfo info) {
		if (!DeviceInfo.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前网络不可用, 请检查网络!", Toast.LENGTH_LONG).show();
			return false;
		}

		// The free space and resourceSize are compared as raw numbers. Equal values are rejected.
		if (StorageUtils.getAvailableSize(ImageCache.isSdCardMounted()) <= info.resourceSize) {
			Toast.makeText(context, WallMessages.text4, Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Only the default branch can return true. The other states send a message and return false.
	 * States other than 1 and 3, paused 2 included, pass through fillDownloadInfo, which replaces
	 * downloadInfo before tryDownload looks for an existing record.
	 */
	public boolean handleClick(Context context, WallInfo info) {
		switch (info.state) {
			case 3:
				if (handler != null) {
					Message msg2 = Message.obtain();
					msg2.what = 3;
					Bundle b2 = new Bundle();
					b2.putLong("mId", info.id);
					msg2.setData(b2);
					handler.sendMessage(msg2);
				}
				checkInstalled(context, info, 0);
				break;
			case 1:
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = 1;
					Bundle b = new Bundle();
					b.putLong("mId", info.id);
					msg.setData(b);
					handler.sendMessage(msg);
				}
				Toast.makeText(context, WallMessages.text6, Toast.LENGTH_LONG).show();
				break;
			default:
				return tryDownload(context, fillDownloadInfo(context, info));
		}

		return false;
	}
}
