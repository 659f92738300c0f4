/*
 * Shared singleton that fetches pages of recommended ads from a server, turns each JSON entry into
 * a WallInfo and adds it to bufInfos. getAdInitInfo stores the paging settings and the caller's
 * Handler, then starts AdListTask on a new thread, which uses adListFromServer for the request.
 * getAdList returns the buffer and reports the ids collected since its last call. Errors reach the
 * Handler as message 5 or 6. The class also opens detail or web screens and starts downloads;
 * onDestroy resets paging and the buffer.
 */
package com.dranero.escore.recommendwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.server.DownloadRecord;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.view.WebActivity;
import com.dranero.escore.sdk.widget.GeneralInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAdListSDK {
	
	/**
	 * Replaced on every getInstance call, so the latest caller's context is used for requests and
	 * for starting activities.
	 */
	Context context;
	private int pageSize;
	int pageNumber = 1;
	private int pageCount;
	private Thread wallThread;
	Handler mHandler;
	
	public static RecommendAdListSDK instance = null;
	/**
	 * bufInfos keeps growing across pages until onDestroy; wallInfoTag holds only the ads not yet
	 * reported and is emptied by getAdList.
	 */
	List bufInfos = new LinkedList();	
	private List wallInfoTag = new LinkedList();
	
	private RecommendAdListSDK() {}
	
	public static RecommendAdListSDK getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendAdListSDK(); 
		}
		instance.setContext(context);		
		return instance;
	}	
	
	private void setContext(Context context) {
		this.context = context;
	}
	
	public void getAdInitInfo(int pageSize, int pageNumber, Handler mHandler) {
		// The fields are written through instance, which is the same object as this because the
		// constructor is private. Each call starts a new thread and replaces the stored thread
		// reference.
		instance.pageSize = pageSize;	
		instance.pageNumber = pageNumber;
		instance.mHandler = mHandler;
		wallThread = new Thread(new AdListTask(this));
		wallThread.start();
	}
	
	/**
	 * Returns the live buffer, not a copy, or null when nothing has loaded yet.
	 */
	public List getAdList() {	
		if (bufInfos != null && bufInfos.size() > 0) {
			StringBuffer wallTag = new StringBuffer();
			// Builds a comma-separated id list: ids 12, 15 and 20 give "12,15,20". If no new ids
			// arrived since the last call, the report thread still starts, with an empty string.
			for(int i = 0; i < wallInfoTag.size(); i++) {
				if(wallTag.toString().length() == 0) {
					wallTag.append(((WallInfo)wallInfoTag.get(i)).id);
				} else {
					wallTag.append("," + ((WallInfo)wallInfoTag.get(i)).id);
				}
			}
			Thread wallTagThread = new Thread(new StatsReportTask(this, wallTag));
			wallTagThread.start();
			wallInfoTag.clear();
			return bufInfos;
		}
		return null;
	}	
	
	/**
	 * 解码加载到的对象
	 */
	private WallInfo json2WallInfo (JSONObject jsonobj, int page_type) {
		// Any missing key or wrong type throws, so the whole entry is logged and returned as null
		// and the caller skips it. The page type comes from the JSON's own page_type field.
		WallInfo info = null;
		try {
			info = new WallInfo();
			info.id = jsonobj.getInt("id");
			info.ownerId = jsonobj.getInt("adv_id");
			info.resourceSize = jsonobj.getInt("resourceSize");
			info.title = jsonobj.getString("title");
			info.resourceUrl = jsonobj.getString("resourceUrl");
			info.fileName = jsonobj.getString("fileName");
			info.packageName = jsonobj.getString("packageName");
			info.page_type = jsonobj.getInt("page_type");
			info.interval = jsonobj.getInt("interval");
			info.adimage_url = jsonobj.getString("adimage_url");
			info.adimage_width = jsonobj.getInt("adimage_width");
			info.adimage_height = jsonobj.getInt("adimage_height");
			info.ad_url = jsonobj.getString("ad_url");
			info.ad_type = jsonobj.getInt("ad_type");
			JSONObject general = jsonobj.getJSONObject("general");
			info.generalInfo = new GeneralInfo();
			info.generalInfo.wall_icon_Url = general.getString("wall_icon_Url");
			info.generalInfo.wall_left_first = general.getString("wall_left_first");
			info.generalInfo.wall_left_second = general.getString("wall_left_second");
			info.generalInfo.wall_left_third = general.getString("wall_left_third");
			info.generalInfo.wall_right = general.getString("wall_right");
			info.generalInfo.wall_desc = general.getString("wall_desc");
		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			return null;
		}
		return info;
	}
	
	final List adListFromServer(Context context, int currentPage, int pageType, int image_type){		
		// Page numbers below 1 are raised to 1, so 0 or -3 asks for page 1.
		if (currentPage < 1)
			currentPage = 1;
		String paramString = "sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) 
				+ "&pageNo=" + currentPage + "&pageSize=" + pageSize + "&page_type=" + pageType + "&image_type=" + image_type;
		// With no network, null is returned and the Handler gets no message.
		if (!DeviceInfo.isNetworkAvailable(context)) {
			return null;
		} else {
			String urlStr = "http://sdk.adwall.example/EScore_Service/visit/page_adlistE.do";
			byte[] returnBytes = HttpHelper.postUrl(context, urlStr, paramString);
			String status;
			// A null response also returns null without telling the Handler.
			if(returnBytes == null) {
				return null;
			}
			JSONObject returnJson;
			try {
				returnJson = Util.Bytes2Json(returnBytes);
				LogUtil.debug("[SDK]", "adListFromServer returnJson: " + returnJson.toString());
				status = returnJson.getString("status");
				JSONObject dataJsonObject = returnJson.getJSONObject("data");
				if (dataJsonObject != null) {
					if (status.equalsIgnoreCase("ok")) {
						// Only page types 0, 1 and 2 parse the list; an "ok" reply for any other
						// type drops to the generic failure path below, which stays silent for
						// that type.
						if (pageType == 0 || pageType == 1 || pageType == 2) {

							// 获取返回记录总数
							JSONObject wallPage = dataJsonObject.getJSONObject("wallPage");
							// pageCount is overwritten from every successful reply, so
							// getPageCount gives the latest server total.
							pageCount = wallPage.getInt("pageCount");

							JSONArray adList = dataJsonObject.getJSONArray("adList");
							if (adList != null && adList.length() > 0) {
								for (int i = 0; i < adList.length(); i++) {
									WallInfo info = json2WallInfo(adList.getJSONObject(i), pageType);
									if (info != null) {
										// An installed package marks the ad as state 3. Otherwise
										// an ad still in state 0 takes the state of a session
										// download record with the same id, so a download in
										// progress keeps its state across reloads.
										if (PackageHelper.isPackageInstalled(context, info.packageName))
											info.state = 3;
										if (info.state == 0) {
											DownloadRecord record = (DownloadRecord) DownloadCache.sessionTable
													.get(String.valueOf(info.id));
											if (record != null)
												info.state = record.info.state;
										}
										bufInfos.add(info);
										wallInfoTag.add(info);
									}
								}
								// Returns the whole buffer, including ads from earlier pages, not
								// just this page. An empty adList drops to the generic failure
								// path below.
								return bufInfos;
							}
						}
					} else if (status.equalsIgnoreCase("error")) {
						String errCode = dataJsonObject.getString("code");
						String errTxt = dataJsonObject.getString("message");
						if (pageType == 0 || pageType == 1 || pageType == 2) {
							// Error codes are routed by their text, only for page type 0 with a
							// context: "1003" sends message 6, "5002" sends nothing, and "2001"
							// sends message 5. An empty code throws here, is caught below, and
							// ends in the generic message 5.
							if (errCode != null && errCode.substring(0, 1).equals("1")) {
								if (pageType == 0 && context != null) {
									Message msg = Message.obtain();
									msg.what = 6;
									Bundle mmData = new Bundle();
									mmData.putString("message", errTxt);
									msg.setData(mmData);
									mHandler.sendMessage(msg);
								}
							} else if (errCode != null && errCode.equals("5002")){
								// code 5002 is not reported here
							} else if (pageType == 0 && context != null) {
								Message msg = Message.obtain();
								msg.what = 5;
								Bundle mmData = new Bundle();
								mmData.putString("message", errTxt);
								msg.setData(mmData);
								mHandler.sendMessage(msg);
							}
						}
						return null;
					}
				}
			} catch (Exception e) {
				// Any parse or JSON failure above falls through to the generic failure message.
				e.printStackTrace();
			}
			// Generic failure: page type 0 gets message 5 with WallMessages.text3, other page
			// types get nothing, and null is always returned.
			if (pageType == 0 || pageType == 1 || pageType == 2) {
				if (pageType == 0 && context != null) {
					Message msg = Message.obtain();
					msg.what = 5;
					Bundle mmData = new Bundle();
					mmData.putString("message", WallMessages.text3);
					msg.setData(mmData);
					mHandler.sendMessage(msg);
				}
			}
			return null;
		}
	}
	
	public void onDestroy() {
		// Resets paging to page 1, interrupts a fetch thread that is still running, and empties
		// the ad buffer.
		pageNumber = 1;
		if (wallThread != null && wallThread.isAlive()) {
			wallThread.interrupt();
		}
		if (bufInfos != null && bufInfos.size() > 0) {
			bufInfos.clear();
		}
	}
	
	public void gotoDetail(WallInfo info) {
		// DetailActivity receives the ad as a "wallInfo" extra.
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("wallInfo", info);
		context.startActivity(intent);
	}
	
	public void downloadAd(WallInfo info) {
		// Only ad_type 0 goes to the downloader, and it uses the caller's Handler so download
		// messages reach it. State 2 is first reset to 0 and its session record removed, and only
		// states 0 and 3 start a download. Every other ad type opens WebActivity through
		// SdkConfig.selectedWall.
		if(info.ad_type == 0) {
			if(info.state == 2) {
				info.state = 0;
				DownloadCache.sessionTable.remove(String.valueOf(info.id));
			}
			if(info.state == 0 || info.state == 3) {
				AdDownloader.init(mHandler).handleClick(context, info);				
			}		
		}
      else{
	    	SdkConfig.selectedWall = info;
	  		Intent intent = new Intent();
	  		intent.setClass(context, WebActivity.class);
	  		context.startActivity(intent);
		}	
	}
	
	public int getPageCount() {
		// Stays 0 until the first successful "ok" reply sets it.
		return pageCount;
	}	
	
	public int getPageSize() {
		return pageSize;
	}	

}
