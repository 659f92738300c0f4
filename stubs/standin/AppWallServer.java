/*
 * Stand-in for the app-wall servers that the built-in offer wall (net.bradavo.show) calls (outside
 * servers): the Mogo wall at offer.adsmogo.{com,net,org,mobi} / offer.himogo.com, Aduu at appuu.cn,
 * Yijifen (manGo wall and general wall) at www.yijifen.com, Zhuanlifang at www.zhuanlifang.com,
 * and the icons, screenshots and APK files that their lists name. Lists and details are built from
 * a data file given to start(); reports, Yijifen points and all requests are kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppWallServer {

	public static final String[] MOGO_HOSTS = { "offer.adsmogo.com", "offer.adsmogo.net", "offer.adsmogo.org",
			"offer.adsmogo.mobi", "offer.himogo.com" };
	public static final String[] OTHER_HOSTS = { "appuu.cn", "www.yijifen.com", "www.zhuanlifang.com" };

	/** A report (action log) that a wall received. */
	public static final class Report {
		public final String wall;
		public final String appId;
		public final int action;
		public final Map<String, String> query;

		Report(String wall, String appId, int action, Map<String, String> query) {
			this.wall = wall;
			this.appId = appId;
			this.action = action;
			this.query = query;
		}
	}

	/** Every request, in order: the query with "host" and "path" added. */
	public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Every report, in order. */
	public static final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
	/** Yijifen general wall points per udId, credited once per app when its action is reported. */
	public static final Map<String, Integer> points = Collections.synchronizedMap(new HashMap<String, Integer>());
	/** Host names that answer 503, for a test of the servers tried in turn. */
	public static final Set<String> failingHosts = Collections.synchronizedSet(new HashSet<String>());

	private static final Set<String> credited = Collections.synchronizedSet(new HashSet<String>());
	private static volatile JSONObject data;

	private AppWallServer() {
	}

	/**
	 * Loads the app data file, clears the recorded state and serves the hosts. The file:
	 * {"mogoSettings": {"tit": "...", "cs": 1, "ss": 1, "sn": "...", "st": 1, "ps": 10, "sd": "", "us": 1},
	 *  "mogo"|"aduu"|"yijifen"|"yijifenGeneral"|"zhuanlifang": [app, ...]}, where an app is
	 * {"id", "name", "package", "icon": url, "apk": url, "points", "size": KB, "description",
	 *  "screenshots": [url, ...], "action": 1-4 (default 2), "actionDesc", "version", "nwid", "hash"}.
	 * "points" is sent as each wall's price or score (the client applies its own rate). Every
	 * icon, screenshot and apk URL is served from its host (list the host in stubs/hosts): images as
	 * PNG, apks as size*1024 bytes of apkBytes().
	 */
	public static void start(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		requests.clear();
		reports.clear();
		points.clear();
		credited.clear();
		failingHosts.clear();
		Set<String> hosts = new LinkedHashSet<String>();
		Collections.addAll(hosts, MOGO_HOSTS);
		Collections.addAll(hosts, OTHER_HOSTS);
		for (Iterator<String> walls = data.keys(); walls.hasNext();) {
			String wall = walls.next();
			JSONArray apps = data.optJSONArray(wall);
			for (int i = 0; apps != null && i < apps.length(); i++) {
				for (String url : media(apps.getJSONObject(i))) {
					hosts.add(URI.create(url).getHost().toLowerCase());
				}
			}
		}
		StandInServer.register((ex, path, query, body) -> {
			try {
				handle(ex, path, query);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}, hosts.toArray(new String[0]));
		StandInServer.start();
	}

	/** The bytes of a served apk: byte i is i % 251. */
	public static byte[] apkBytes(int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (i % 251);
		}
		return bytes;
	}

	/** Points that the Yijifen general wall holds for a device. */
	public static int points(String udId) {
		Integer p = points.get(udId);
		return p == null ? 0 : p;
	}

	private static void handle(HttpExchange ex, String path, String query) throws IOException, JSONException {
		Map<String, String> q = OfferServer.query(ex, query);
		String host = q.get("host");
		q.put("path", path);
		requests.add(q);
		if (failingHosts.contains(host)) {
			StandInServer.reply(ex, 503, "text/plain", "down");
			return;
		}
		String json;
		switch (path) {
		case "/getlist.ashx":
			json = mogoList(q);
			break;
		case "/getdetail.ashx":
			json = mogoDetail(find("mogo", q.get("adid")));
			break;
		case "/appwallif/applist":
			json = aduuList("aduu");
			break;
		case "/appwall/applist":
			json = aduuList("zhuanlifang");
			break;
		case "/appwallif/appdetail":
			json = aduuDetail(find("aduu", q.get("adId")));
			break;
		case "/appwall/appdetail":
			json = aduuDetail(find("zhuanlifang", q.get("adId")));
			break;
		case "/EScore_SDK/common/manGoAdWall/getList.do":
			json = yijifenList("yijifen");
			break;
		case "/EScore_SDK/common/generalAdWall/getList.do":
			json = yijifenList("yijifenGeneral");
			break;
		case "/EScore_SDK/common/manGoAdWall/getAppDetail.do":
			json = yijifenDetail(find("yijifen", q.get("adId")));
			break;
		case "/EScore_SDK/common/generalAdWall/getPoints.do":
			json = new JSONObject().put("data", new JSONObject().put("points", points(q.get("udId")))).toString();
			break;
		case "/count.ashx":
			json = report("mogo", q.get("adid"), q.get("type"), q);
			break;
		case "/appwallif/logevent":
			json = report("aduu", q.get("adid"), q.get("type"), q);
			break;
		case "/appwall/logevent":
			json = report("zhuanlifang", q.get("adid"), q.get("type"), q);
			break;
		case "/EScore_SDK/common/mango/actionLog.do":
			json = report("yijifen", q.get("adId"), q.get("action"), q);
			break;
		case "/EScore_SDK/common/generalAdWall/actionLog.do":
			json = report("yijifenGeneral", q.get("adId"), q.get("action"), q);
			break;
		default:
			media(ex, host + path);
			return;
		}
		if (json == null) {
			// A list without appid: parameters incomplete; an unknown app: invalid app.
			StandInServer.reply(ex, path.equals("/getlist.ashx") ? 601 : 605, "text/plain", "bad request");
		} else {
			StandInServer.reply(ex, 200, "application/json; charset=utf-8", json);
		}
	}

	private static JSONArray apps(String wall) throws JSONException {
		JSONArray apps = data.optJSONArray(wall);
		return apps == null ? new JSONArray() : apps;
	}

	private static JSONObject find(String wall, String id) throws JSONException {
		JSONArray apps = apps(wall);
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("id").equals(id)) {
				return apps.getJSONObject(i);
			}
		}
		return null;
	}

	private static String screenshots(JSONObject app) throws JSONException {
		JSONArray shots = app.optJSONArray("screenshots");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; shots != null && i < shots.length(); i++) {
			sb.append(i == 0 ? "" : ",").append(shots.getString(i));
		}
		return sb.toString();
	}

	private static String mogoList(Map<String, String> q) throws JSONException {
		if (q.get("appid") == null || q.get("appid").isEmpty()) {
			return null;
		}
		JSONObject json = new JSONObject(data.optJSONObject("mogoSettings") == null ? "{}" : data.getJSONObject("mogoSettings").toString());
		JSONArray apps = apps("mogo");
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : -1;
		int ps = json.optInt("ps", 10);
		// Page -1 asks for the whole list; page n for the n-th run of ps apps.
		int from = page < 0 ? 0 : page * ps;
		int to = page < 0 ? apps.length() : Math.min(apps.length(), from + ps);
		JSONArray ads = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject a = apps.getJSONObject(i);
			ads.put(new JSONObject().put("id", a.getString("id")).put("appName", a.getString("name"))
					.put("pkName", a.getString("package")).put("action", a.optInt("action", 2))
					.put("icon", a.getString("icon")).put("url", a.getString("apk"))
					.put("desction", a.optString("description")).put("score", a.optInt("points"))
					.put("nwid", a.optInt("nwid")).put("asize", a.optInt("size")).put("hash", a.optString("hash"))
					.put("hasPic", screenshots(a).length() > 0).put("actdes", a.optString("actionDesc")));
		}
		return json.put("ads", ads).toString();
	}

	private static String mogoDetail(JSONObject a) throws JSONException {
		return a == null ? null : new JSONObject().put("version", a.optString("version"))
				.put("appDes", a.optString("description")).put("asize", a.optInt("size"))
				.put("appIcon", screenshots(a)).toString();
	}

	private static String aduuList(String wall) throws JSONException {
		JSONArray apps = apps(wall);
		JSONArray list = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			list.put(new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"))
					.put("packageName", a.getString("package")).put("validActionType", a.optInt("action", 2))
					.put("validActionDesc", a.optString("actionDesc")).put("downUrl", a.getString("apk"))
					.put("iconUrl", a.getString("icon")).put("memo", a.optString("description"))
					.put("price", a.optInt("points")));
		}
		return new JSONObject().put("applist", list).toString();
	}

	private static String aduuDetail(JSONObject a) throws JSONException {
		return a == null ? null : new JSONObject().put("ver", a.optString("version"))
				.put("detailMemo", a.optString("description")).put("imageUrl", screenshots(a))
				.put("fileSize", String.format(Locale.ROOT, "%.2fM", a.optInt("size") / 1024.0)).toString();
	}

	private static String yijifenList(String wall) throws JSONException {
		JSONArray apps = apps(wall);
		JSONArray list = new JSONArray();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			list.put(new JSONObject().put("adId", a.getString("id")).put("title", a.getString("name"))
					.put("packageName", a.getString("package")).put("pointDesc_statu", a.optInt("action", 2))
					.put("pointDesc", a.optString("actionDesc")).put("resourceUrl", a.getString("apk"))
					.put("iconUrl", a.getString("icon")).put("description", a.optString("description"))
					.put("price", a.optInt("points")).put("resourceSize", a.optInt("size"))
					// The general wall sends the detail with the list.
					.put("version", a.optString("version")).put("appDesc", a.optString("description"))
					.put("iconsDesc", screenshots(a)));
		}
		return new JSONObject().put("data", new JSONObject().put("adWallListData", list)).toString();
	}

	private static String yijifenDetail(JSONObject a) throws JSONException {
		return a == null ? null : new JSONObject().put("data", new JSONObject().put("version", a.optString("version"))
				.put("appDesc", a.optString("description")).put("iconsDesc", screenshots(a))).toString();
	}

	private static String report(String wall, String appId, String action, Map<String, String> q) throws JSONException {
		JSONObject app = find(wall, appId);
		if (app == null || action == null) {
			return null;
		}
		int act = Integer.parseInt(action);
		reports.add(new Report(wall, appId, act, q));
		String udId = q.get("udId");
		// The general wall credits the app's points once, when the action it asks for is reported.
		if (wall.equals("yijifenGeneral") && act >= app.optInt("action", 2) && credited.add(udId + "|" + appId)) {
			synchronized (points) {
				points.put(udId, points(udId) + app.optInt("points"));
			}
		}
		return new JSONObject().put("status", 1).toString();
	}

	private static List<String> media(JSONObject app) throws JSONException {
		List<String> urls = new ArrayList<String>();
		urls.add(app.getString("icon"));
		urls.add(app.getString("apk"));
		JSONArray shots = app.optJSONArray("screenshots");
		for (int i = 0; shots != null && i < shots.length(); i++) {
			urls.add(shots.getString(i));
		}
		return urls;
	}


	/** Serves an icon, screenshot or apk named in the data file, found by host and path. */
	private static void media(HttpExchange ex, String hostPath) throws IOException, JSONException {
		for (Iterator<String> walls = data.keys(); walls.hasNext();) {
			String wall = walls.next();
			JSONArray apps = data.optJSONArray(wall);
			for (int i = 0; apps != null && i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				List<String> urls = media(app);
				for (int k = 0; k < urls.size(); k++) {
					URI uri = URI.create(urls.get(k));
					if (!hostPath.equals(uri.getHost().toLowerCase() + uri.getPath())) {
						continue;
					}
					if (k == 1) {
						StandInServer.replyRange(ex, "application/vnd.android.package-archive", apkBytes(app.optInt("size") * 1024));
					} else {
						StandInServer.reply(ex, 200, "image/png", StandInServer.png(hostPath, k == 0 ? 48 : 120, k == 0 ? 48 : 200));
					}
					return;
				}
			}
		}
		StandInServer.reply(ex, 404, "text/plain", "not found");
	}
}
