/*
 * Process-wide singleton for fetching ad details and acting on them. Every getInstance call
 * replaces the stored Context, so downloadAd and gotoDetail use the most recent caller's context.
 * initDetailInfo records a handler and a WallInfo and starts DetailLoadTask on a new thread.
 * detailFromServer posts message 1 to that handler when there is no network, no response or a
 * parse error, and returns null in those cases.
 */
package com.dranero.escore.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.util.AdDetailParser;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.widget.DetailInfo;
import com.dranero.escore.sdk.widget.WallInfo;

import org.json.JSONObject;

/**
 * 广告详情SDK
 * 
 * 
 */
public class DetailSDK {
	private Context context;
	Handler mHandler;
	private Thread detailThread;
	public static DetailSDK instance = null;
	private WallInfo wallInfo;
	private DetailSDK() {

	}

	/**
	 * Created lazily on the first call; every call, the first included, overwrites the context.
	 */
	public static DetailSDK getInstance(Context context) {
		if (instance == null)
			instance = new DetailSDK();
		instance.setContext(context);
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Posts sid, uuid and adId and receives the response synchronously, so it has to run off the
	 * main thread. It returns a parsed DetailInfo only when status is "ok" (ignoring case) and
	 * data.adDetail is present, and null otherwise.
	 */
	final DetailInfo detailFromServer(Context context, int adId) {

		DetailInfo detailInfo = null;

		if (!DeviceInfo.isNetworkAvailable(context)) {
			if (mHandler != null)
				mHandler.sendEmptyMessage(1);

		} else {

			byte[] b = HttpHelper
					.postUrl(
							context,
							"http://sdk.adservice.example/EScore_Service/visit/ad_detailsE.do",
							"sid=" + DeviceUtil.getSid(context) + "&uuid="
									+ DeviceUtil.getUuid(context) + "&adId="
									+ adId);

			if (b == null) {
				if (mHandler != null)
					mHandler.sendEmptyMessage(1);
			} else {

				try {
					JSONObject returnJson = Util.Bytes2Json(b);
					LogUtil.debug("[SDK]", "detailFromServer returnJson: "
							+ returnJson.toString());
					// A missing "status" or "data" key makes the JSON getters throw; the catch
					// below turns that into message 1.
					String returnCode = returnJson.getString("status");

					JSONObject rc = returnJson.getJSONObject("data");
					// A status other than ok returns null without posting message 1, so callers
					// must treat a null result as failure too.
					if (rc != null && returnCode.equalsIgnoreCase("ok")) {
						JSONObject obj = rc.getJSONObject("adDetail");
						if (obj != null) {
							detailInfo = AdDetailParser.parseDetailInfo(obj);
						}

					}

				} catch (Exception ex) {
					if (mHandler != null)
						mHandler.sendEmptyMessage(1);
					LogUtil.error("[ERR]", "detailFromServer: " + ex);
				}
			}
		}

		return detailInfo;

	}

	/**
	 * Starts as an empty DetailInfo, so getDetailInfo returns a non-null object even before any
	 * load.
	 */
	DetailInfo info = new DetailInfo();

	public void initDetailInfo(final Context context,final WallInfo info,
			Handler handler) {
		instance.mHandler = handler;
		instance.wallInfo=info;
		detailThread = new Thread(new DetailLoadTask(DetailSDK.this, context, info));
		detailThread.start();

	}
	/**
	 * interrupt only sets the thread's interrupt flag; the task stops early only if it checks the
	 * flag or is in an interruptible wait.
	 */
	public void onDestroy(){
		if(detailThread!=null&&detailThread.isAlive()){
			detailThread.interrupt();
		}
	}

	public DetailInfo getDetailInfo() {
		if (info != null)
			return info;
		else
			return null;
	}

	/**
	 * State 2 is reset to 0 and its session entry removed, which lets the click handling below run
	 * for it as it does for states 0 and 3; other states do nothing.
	 */
	public void downloadAd() {

		if (wallInfo.state == 2) {
			wallInfo.state = 0;
			DownloadCache.sessionTable.remove(String.valueOf(wallInfo.id));
		}
		if (wallInfo != null
				&& (wallInfo.state == 0 || wallInfo.state == 3)) {
			AdDownloader.init(mHandler)
					.handleClick(context, wallInfo);
		}
	}

	/**
	 * ad_type 0 opens the given native detail activity with the WallInfo in its extras. Any other
	 * type hands the WallInfo to WebActivity through the static SdkConfig.selectedWall instead.
	 */
	public void gotoDetail(Context context,
			Class detailActivityClass, WallInfo wallInfo) {
		if (wallInfo.ad_type == 0) {
			Intent intent = new Intent(context, detailActivityClass);
			Bundle bundle = new Bundle();
			bundle.putSerializable("wallInfo", wallInfo);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {
			SdkConfig.selectedWall = wallInfo;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			this.context.startActivity(intent);
		}
	}

}
