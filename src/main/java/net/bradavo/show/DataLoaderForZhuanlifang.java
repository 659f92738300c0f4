package net.bradavo.show;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚立方任务墙(serverID 3)的加载器，接口形式与Aduu相同
 */
public class DataLoaderForZhuanlifang {

	public static final String appListURL = "http://www.zhuanlifang.com/appwall/applist?pid=%s&uuid=%s&partnerId=%s&imei=%s&ua=%s&country=%s&prov=%s";
	public static final String appDetailURL = "http://www.zhuanlifang.com/appwall/appdetail?pid=%s&uuid=%s&partnerId=%s&adId=%s";
	public static final String submitURL = "http://www.zhuanlifang.com/appwall/logevent?pid=%s&uuid=%s&partnerId=%s&adid=%s&type=%d";
	public static final String partnerID = "mogo";
	Context context;
	Handler handler;

	public DataLoaderForZhuanlifang(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public String getJsonString() {
		DataSubmitor.sendList(context, handler, String.format(appListURL, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, partnerID,
				DataLoader.imei, DataLoader.deviceName, DataLoader.countryCode, DataLoader.provinceName),
				new DataSubmitor.ListParser() {
					public ArrayList<Apps> parse(String json) {
						return parseAppListJsonString(json);
					}
				});
		return "";
	}

	public ArrayList<Apps> parseAppListJsonString(String strResult) {
		StringBuilder strBuilder = new StringBuilder();
		AppRecordDao appDao = new AppRecordDao(context);
		ArrayList<Apps> appList = appDao.getRecordAppList(strBuilder);
		try {
			JSONArray jsonArray = new JSONObject(strResult).getJSONArray("applist");
			String pks = Util.getInstalledPackages(context);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String serverPkName = obj.getString("packageName").trim();
				int action = obj.getInt("validActionType");
				if (strBuilder.toString().toLowerCase().contains("|" + serverPkName.toLowerCase() + "|")
						|| Util.isAppInstalled(context, serverPkName, pks) || action == 0) {
					continue;
				}
				Apps app = new Apps();
				app.id = obj.getString("id");
				app.appName = obj.getString("name");
				app.pkName = serverPkName;
				app.pkNameServer = serverPkName;
				app.icon = Util.urlEncode(obj.getString("iconUrl"));
				app.url = Util.urlEncode(obj.getString("downUrl"));
				app.desction = obj.getString("memo");
				app.score = (int) obj.getDouble("price");
				app.nwid = 0;
				app.asize = 0;
				app.action = action;
				app.curact = 0;
				app.hash = "";
				app.status = appDao.getAppStatus(app, pks);
				app.serverID = DataLoader.SERVER_ZHUANLIFANG;
				app.actdes = DataLoader.actionDescription(obj.optString("validActionDesc"), action);
				appList.add(app);
			}
		} catch (JSONException jsone) {
			L.w(MainLoadCavasUtil.ADMOGO, "parsePublicCustomJson Exception or not have ads");
		}
		DataLoader.sortByStatus(appList);
		return appList;
	}

	public void getDetailJsonString(final String adid, int nwid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(DataSubmitor.get(String.format(appDetailURL, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, partnerID, adid)));
					AppDetail appdetail = new AppDetail();
					appdetail.version = json.getString("ver");
					appdetail.appDes = json.getString("detailMemo");
					appdetail.appIcon = Util.urlEncode(json.getString("imageUrl"));
					String sizeStr = json.getString("fileSize").replace("M", "").replace("m", "");
					appdetail.asize = (int) (1024 * Util.parseDouble(sizeStr));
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

	public void sendCount(Apps app, int action) {
		DataSubmitor submitor = new DataSubmitor(context);
		submitor.submitGet(new String[] {String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, partnerID, app.id, action)});
		AppTraceDao appDao = new AppTraceDao(context);
		appDao.traceApp(app, action);
	}

	public void sendCountForInstallAndActive(Apps app) {
		DataSubmitor submitor = new DataSubmitor(context);
		submitor.submitGet(new String[] {String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, partnerID, app.id, 2),
				String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, partnerID, app.id, 3)});
		AppTraceDao appDao = new AppTraceDao(context);
		appDao.traceApp(app, 2);
		appDao.traceApp(app, 3);
	}
}
