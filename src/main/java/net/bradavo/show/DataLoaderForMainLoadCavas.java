package net.bradavo.show;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.obj.Params;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芒果自有任务墙(serverID 0)的加载器：服务器按顺序轮换，测试模式只用himogo
 */
public class DataLoaderForMainLoadCavas {

	public static final String[] servers = new String[] {"offer.adsmogo.com", "offer.adsmogo.net", "offer.adsmogo.org", "offer.adsmogo.mobi"};
	public static final String testServer = "offer.himogo.com";
	public static final String appListURL = "http://%s/getlist.ashx?appid=%s&uuid=%s&imei=%s&imsi=%s&ver=%d&page=%d&country=%s&lat=%s&lng=%s&area=%s&dn=%s&ss=%s&op=%s&nt=%s&os=%s&ip=%s&client=2";
	public static final String appDetailURL = "http://%s/getdetail.ashx?appid=%s&uuid=%s&adid=%s&nwid=%d&client=2";
	public static final String submitURL = "http://%s/count.ashx?appid=%s&uuid=%s&adid=%s&nwid=%d&pk=%s&type=%d&hash=%s&client=2";
	/**
	 * 上次应答的服务器，提交行为时沿用
	 */
	static int curServer = 0;
	public int serverPage = 0;
	Context context;
	Handler handler;

	public DataLoaderForMainLoadCavas(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private String[] serverList() {
		return DataLoader.testMode == 1 ? new String[] {testServer} : servers;
	}

	public String getJsonString() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				ArrayList<String> passServerList = new ArrayList<String>();
				ArrayList<String> passServerExceptionList = new ArrayList<String>();
				String[] list = serverList();
				Exception error = null;
				Message msg = new Message();
				for (int i = 0; i < list.length; i++) {
					int index = (curServer + i) % list.length;
					// 设备名、地区、IP等可能带空格、中文或%，逐个编码
					String strURL = String.format(appListURL, list[index], MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, DataLoader.imei, DataLoader.imsi,
							DataLoader.ver, serverPage, DataLoader.countryCode, DataLoader.latitude, DataLoader.longitude, URLEncoder.encode(DataLoader.areaName),
							URLEncoder.encode(DataLoader.deviceName), DataLoader.screenSize, DataLoader.operator, DataLoader.netType,
							URLEncoder.encode(DataLoader.osInfo), URLEncoder.encode(String.valueOf(DataLoader.ipAddress)));
					passServerList.add(list[index]);
					try {
						String strResult = DataSubmitor.get(strURL);
						msg.obj = parseAppListJsonString(strResult);
						msg.what = 1;
						msg.arg1 = new Config(context).getInt("ps");
						curServer = index;
						error = null;
						break;
					} catch (DataSubmitor.StatusException e) {
						// 服务器有应答(如601-605)，不再换服务器
						msg.what = -1;
						msg.arg1 = e.statusCode;
						curServer = index;
						error = null;
						break;
					} catch (Exception e) {
						// 此服务器不通，换下一个
						error = e;
						passServerExceptionList.add(e.toString());
						L.e(MainLoadCavasUtil.ADMOGO, "Caught Exception in getJsonString()", e);
					}
				}
				if (error != null) {
					msg.what = -1;
					msg.arg1 = -1;
					msg.obj = error;
				}
				//监控服务器url
				if (L.debug) {
					Bundle data = new Bundle();
					data.putString("Error", error == null ? "" : error.toString());
					data.putString("ServerURL", list[curServer % list.length]);
					data.putLong("Time", System.currentTimeMillis() - start);
					data.putStringArrayList("PassServerList", passServerList);
					data.putStringArrayList("PassServerExceptionList", passServerExceptionList);
					msg.setData(data);
				}
				handler.sendMessage(msg);
			}
		}).start();
		return "";
	}

	/**
	 * 解析列表，同时把服务器下发的任务墙设置存入Config
	 */
	public ArrayList<Apps> parseAppListJsonString(String strResult) {
		StringBuilder pkBuilder = new StringBuilder();
		AppRecordDao dao = new AppRecordDao(context);
		ArrayList<Apps> appList = dao.getRecordAppList(pkBuilder);
		try {
			JSONObject json = new JSONObject(strResult);
			Config config = new Config(context);
			Params params = new Params();
			params.title = json.optString("tit", config.getString("tit"));
			params.cs = json.optInt("cs", config.getInt("cs"));
			params.ss = json.optInt("ss", config.getInt("ss"));
			params.scoreName = json.optString("sn", config.getString("sn"));
			params.scoreRate = (float) json.optDouble("st", config.getFloat("st"));
			params.pageSize = json.optInt("ps", config.getInt("ps"));
			params.sd = json.optString("sd", config.getString("sd"));
			params.us = json.optInt("us", config.getInt("us"));
			config.setParams(params);
			JSONArray jsonArray = json.getJSONArray("ads");
			String pks = Util.getInstalledPackages(context);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String pkName = obj.getString("pkName").trim();
				int action = obj.getInt("action");
				if (pkBuilder.toString().toLowerCase().contains("|" + pkName.toLowerCase() + "|")
						|| Util.isAppInstalled(context, pkName, pks) || action == 0) {
					continue;
				}
				Apps app = new Apps();
				app.id = obj.getString("id");
				app.appName = obj.getString("appName");
				app.pkName = pkName;
				app.pkNameServer = pkName;
				app.icon = Util.urlEncode(obj.getString("icon"));
				app.url = Util.urlEncode(obj.getString("url"));
				app.desction = obj.getString("desction");
				app.score = obj.getInt("score");
				app.nwid = obj.getInt("nwid");
				app.asize = obj.getInt("asize");
				app.action = action;
				app.curact = 0;
				app.hash = obj.optString("hash");
				app.hasPic = obj.optBoolean("hasPic", true);
				app.serverID = DataLoader.SERVER_MOGO;
				app.status = dao.getAppStatus(app, pks);
				app.actdes = DataLoader.actionDescription(obj.optString("actdes"), action);
				appList.add(app);
			}
		} catch (JSONException e) {
			L.w(MainLoadCavasUtil.ADMOGO, "parsePublicCustomJson Exception or not have ads");
		}
		DataLoader.sortByStatus(appList);
		return appList;
	}

	public void getDetailJsonString(final String adid, final int nwid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] list = serverList();
				String strURL = String.format(appDetailURL, list[curServer % list.length], MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, adid, nwid).replace(" ", "%20");
				try {
					JSONObject json = new JSONObject(DataSubmitor.get(strURL));
					AppDetail appdetail = new AppDetail();
					appdetail.version = json.optString("version");
					appdetail.appDes = json.optString("appDes");
					appdetail.asize = json.optInt("asize");
					appdetail.appIcon = Util.urlEncode(json.optString("appIcon"));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = appdetail;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					L.e(MainLoadCavasUtil.ADMOGO, "Caught Exception in getDetailJsonString()", e);
				}
			}
		}).start();
	}

	private String submitURL(Apps app, int action) {
		String[] list = serverList();
		return String.format(submitURL, list[curServer % list.length], MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, app.id, app.nwid, app.pkNameServer, action, app.hash).replace(" ", "%20");
	}

	public void sendCount(Apps app, int action) {
		DataSubmitor submitor = new DataSubmitor(context);
		submitor.submitGet(new String[] {submitURL(app, action)});
		AppTraceDao appDao = new AppTraceDao(context);
		appDao.traceApp(app, action);
	}

	public void sendCountForInstallAndActive(Apps app) {
		DataSubmitor submitor = new DataSubmitor(context);
		submitor.submitGet(new String[] {submitURL(app, 2), submitURL(app, 3)});
		AppTraceDao appDao = new AppTraceDao(context);
		appDao.traceApp(app, 2);
		appDao.traceApp(app, 3);
	}

	/**
	 * 芒果的应用是否有详细页由服务器按条给出(hasPic)
	 */
	public boolean hasDetail(Apps app) {
		return app.hasPic;
	}
}
