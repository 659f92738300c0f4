package net.bradavo.show;

import android.content.Context;
import android.os.Handler;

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
 * 易积分通用积分墙(serverID 4)：积分记在易积分服务器上，appId用平台key(PLATFORM_KEY)。
 * 列表里带着详情，详细页直接读Apps.appDetail。handler可以为null(只取积分时)。
 */
public class DataLoaderForYijifenGeneral {
	public static final String partnerID = "yjf_mango";
	public static final String appListURL = "http://www.yijifen.com/EScore_SDK/common/generalAdWall/getList.do?appId=%s&udId=%s&cpId=%s&phoneType=%s&city=%s";
	public static final String pointsURL = "http://www.yijifen.com/EScore_SDK/common/generalAdWall/getPoints.do?appId=%s&udId=%s&cpId=%s";
	public static final String submitURL = "http://www.yijifen.com/EScore_SDK/common/generalAdWall/actionLog.do?udId=%s&adId=%s&appId=%s&action=%d&cpId=%s";
	public static final boolean hasDetail = true;
	/**
	 * 上次从服务器取到的积分
	 */
	public static int YJFPoint = 0;

	Context context;
	Handler handler;

	public DataLoaderForYijifenGeneral(Context c, Handler h) {
		context = c;
		handler = h;
		// 未打开过任务墙时设备码还没取
		if (DataLoader.uuid == null || "".equals(DataLoader.uuid)) {
			DataLoader.uuid = Util.getDeviceID(c);
		}
	}

	public String getJsonString() {
		DataSubmitor.sendList(context, handler, String.format(appListURL, MainLoadCavasManager.PLATFORM_KEY, DataLoader.uuid, partnerID,
				DataLoader.deviceName, DataLoader.provinceName + "," + DataLoader.cityName),
				new DataSubmitor.ListParser() {
					public ArrayList<Apps> parse(String json) {
						return parseAppListJsonString(json);
					}
				});
		return "";
	}

	public ArrayList<Apps> parseAppListJsonString(String adlistString) {
		StringBuilder pkBuilder = new StringBuilder();
		AppRecordDao dao = new AppRecordDao(context);
		ArrayList<Apps> recordAppList = dao.getRecordAppList(pkBuilder);
		try {
			JSONArray jsonArray = new JSONObject(adlistString).getJSONObject("data").getJSONArray("adWallListData");
			String pks = Util.getInstalledPackages(context);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String pkName = obj.getString("packageName").trim();
				int action = obj.getInt("pointDesc_statu");
				if (pkBuilder.toString().toLowerCase().contains("|" + pkName.toLowerCase() + "|")
						|| Util.isAppInstalled(context, pkName, pks) || action == 0) {
					continue;
				}
				Apps app = new Apps();
				app.id = obj.getString("adId");
				app.appName = obj.getString("title");
				app.pkName = pkName;
				app.pkNameServer = pkName;
				app.icon = Util.urlEncode(obj.getString("iconUrl"));
				app.url = Util.urlEncode(obj.getString("resourceUrl"));
				app.desction = obj.getString("description");
				app.score = (int) obj.getDouble("price");
				app.nwid = 0;
				app.asize = obj.getInt("resourceSize");
				app.action = action;
				app.curact = 0;
				app.hash = "";
				app.status = dao.getAppStatus(app, pks);
				app.serverID = DataLoader.SERVER_YIJIFEN_GENERAL;
				app.actdes = DataLoader.actionDescription(obj.optString("pointDesc"), action);
				app.appDetail = new AppDetail();
				app.appDetail.version = obj.optString("version");
				app.appDetail.appDes = obj.optString("appDesc");
				app.appDetail.appIcon = Util.urlEncode(obj.optString("iconsDesc"));
				app.appDetail.asize = app.asize;
				recordAppList.add(app);
			}
		} catch (JSONException e) {
			L.w(MainLoadCavasUtil.ADMOGO, "parsePublicCustomJson Exception or not have ads");
		}
		for (Apps app : recordAppList) {
			// 本地记录里的应用没有详情，给个空的，详细页用列表里的描述和大小
			if (app.appDetail == null) {
				app.appDetail = new AppDetail();
			}
		}
		DataLoader.sortByStatus(recordAppList);
		return recordAppList;
	}

	/**
	 * 详情已随列表下发(Apps.appDetail)，这里只通知详细页去读
	 */
	public void getDetailJsonString(String adid, int nwid) {
		handler.sendEmptyMessage(1);
	}

	/**
	 * 同步向易积分服务器查询积分，请在子线程调用
	 */
	public int getPoints() throws Exception {
		JSONObject json = new JSONObject(DataSubmitor.get(String.format(pointsURL, MainLoadCavasManager.PLATFORM_KEY, DataLoader.uuid, partnerID)));
		return json.getJSONObject("data").getInt("points");
	}

	public void sendCount(Apps app, int cms) {
		DataSubmitor submit = new DataSubmitor(context);
		submit.submitGet(new String[] {String.format(submitURL, DataLoader.uuid, app.id, MainLoadCavasManager.PLATFORM_KEY, cms, partnerID)});
		AppTraceDao dao = new AppTraceDao(context);
		dao.traceApp(app, cms);
	}

	public void sendCountForInstallAndActive(Apps app) {
		DataSubmitor submit = new DataSubmitor(context);
		submit.submitGet(new String[] {String.format(submitURL, DataLoader.uuid, app.id, MainLoadCavasManager.PLATFORM_KEY, 2, partnerID),
				String.format(submitURL, DataLoader.uuid, app.id, MainLoadCavasManager.PLATFORM_KEY, 3, partnerID)});
		AppTraceDao dao = new AppTraceDao(context);
		dao.traceApp(app, 2);
		dao.traceApp(app, 3);
	}
}
