package com.mj.util;

import android.util.Log;

import com.mj.MjLayout;
import com.mj.ad2.HttpFetcher;
import com.mj.constants.Constants;
import com.mj.db.SstLogDao;
import com.mj.obj.Ration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Records an ad event (code 1 request, 2 response, 3 click, 5 status, 0 destroy) with the
 * layout's device and ad data in sdksst_backup, then uploads the stored records to the server
 * ("sst") on the layout's scheduler. Uploaded records are deleted; after a failed upload they
 * stay for the next one.
 */
public final class EventReporter {
	private static final int BATCH = 50;

	public static void report(final MjLayout layout, String code) {
		Ration ration = layout.currentRation;
		String[] keys = { Constants.deviceKey, Constants.typeKey, Constants.networkKey, Constants.deviceVersionKey,
				Constants.phoneKey, Constants.osKey, Constants.resolutionKey, Constants.signalKey, Constants.countryKey,
				Constants.htcKey, Constants.mjaKey, Constants.displayKey, Constants.locationKey, Constants.sessionKey,
				Constants.affiliateKey, Constants.appKey, Constants.adKey, Constants.actionKey, Constants.attemptKey,
				Constants.testKey, Constants.mjKey, Constants.positionKey, Constants.channelKey, Constants.versionKey,
				Constants.systemKey, Constants.packageKey, Constants.bsdKey, Constants.cidKey, Constants.lacKey,
				Constants.manufacturerKey, Constants.csKey, Constants.consumeUserKey, Constants.isKey, Constants.rridKey,
				Constants.coridKey, Constants.faKey };
		Object[] values = { layout.imei, layout.deviceModel, layout.networkTypeName, layout.softwareVersion,
				layout.phoneType, layout.osVersion, layout.screenSize, layout.simOperator, layout.countryIso,
				layout.responseTiming, layout.getSdkVersionInfo(), layout.orientation, layout.locationString,
				layout.sessionId, ration == null ? null : ration.appId, layout.appKey,
				ration == null ? null : Integer.valueOf(ration.type), code, Long.valueOf(System.currentTimeMillis()),
				ration != null && ration.testMode ? "1" : "0", layout.deviceId, layout.subscriberId, layout.channelId,
				layout.appVersionCode, "android", layout.macAddress, layout.bssid, Integer.valueOf(layout.cellId),
				Integer.valueOf(layout.lacOrNetworkId), layout.manufacturer, null, null,
				"1".equals(layout.adStatus) ? "1" : "0", null, null, layout.adMessage };
		try {
			JSONObject record = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				record.put(keys[i], values[i] == null ? "" : String.valueOf(values[i]));
			}
			SstLogDao.getInstance().insertLog(record);
			layout.scheduler.execute(new Runnable() {
				public void run() {
					upload();
				}
			});
		} catch (Exception e) {
			ErrorLogger.log("Report event failed", e);
		}
	}

	static void upload() {
		SstLogDao dao = SstLogDao.getInstance();
		synchronized (dao) {
			if (dao.count2() == 0) {
				return;
			}
			JSONArray logs = dao.loadLogs(BATCH);
			try {
				new HttpFetcher().post(Constants.proxyUrl + "sst", logs.toString().getBytes("UTF-8"));
				dao.deleteLogs(SstLogDao.maxLoadedId);
			} catch (IOException e) {
				Log.w(Constants.sdkVersion, "Upload SST failed, kept for later: " + e);
			}
		}
	}
}
