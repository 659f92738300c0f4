/*
 * Stand-in for the score-wall ad service (outside server) that com.dranero.escore calls at
 * sdk.escore.example, sdk.adservice.example, sdk.adwall.example and sdk.scorewall.example. The SDK
 * posts one form field "m": its parameters as "a=1&b=2", 3DES/CBC-encrypted with the key and IV of
 * com.dranero.escore.sdk.util.TripleDesCipher and Base64-encoded; this server decrypts it and
 * answers by the last path segment (device registration, points, ad lists, details, reports). Ads
 * come from a data file given to start(); devices (uuid, sid, points, credited ads) and every
 * request are kept in memory. GET requests for .png/.jpg paths are answered with a solid PNG, and
 * getScoreDesc.do and .html paths (the web ads' pages) with a small HTML page. While down is set,
 * every request is answered 503.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EScoreServer {

	public static final String[] HOSTS = { "sdk.escore.example", "sdk.adservice.example", "sdk.adwall.example",
			"sdk.scorewall.example" };

	/** One registered device. */
	public static final class Device {
		public final String uuid;
		public final String sid;
		final String hardware;
		public int points;
		/** Ids of the ads whose points this device has received. */
		public final Set<Integer> credited = new HashSet<Integer>();

		Device(String uuid, String sid, String hardware) {
			this.uuid = uuid;
			this.sid = sid;
			this.hardware = hardware;
		}
	}

	/** Every request, in order: its decrypted parameters with "host" and "path" (last segment) added. */
	public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Registered devices by uuid. */
	public static final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<String, Device>());

	/** Answer 503 to everything while set. */
	public static volatile boolean down;

	private static volatile JSONObject data;

	private EScoreServer() {
	}

	/**
	 * Loads the data file, clears the devices and requests, and serves the hosts. The file:
	 * {"unit": "...", "sign_status": n, "ads": [ad, ...]}, where an ad is sent as the SDK reads it
	 * ("id", "adv_id", "resourceSize", "title", "resourceUrl", "fileName", "packageName",
	 * "page_type", "interval", "adimage_url", "adimage_width", "adimage_height", "ad_url",
	 * "ad_type", "isDownload", "delay_time", "score_msg", "general": {...}), plus "points" (credited
	 * once per device by addScore) and "detail" (the adDetail of ad_detailsE.do). A list request
	 * gets the ads of its page_type, paged by pageNo/pageSize; with isSign=1 only the ads credited
	 * to the device. An ad credited to the device is sent with isDownload 1.
	 */
	public static void start(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		requests.clear();
		devices.clear();
		down = false;
		StandInServer.register(EScoreServer::handle, HOSTS);
		StandInServer.start();
	}

	/** The requests made to the given endpoint (last path segment), in order. */
	public static List<Map<String, String>> requests(String endpoint) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (requests) {
			for (Map<String, String> r : requests) {
				if (endpoint.equals(r.get("path"))) {
					found.add(r);
				}
			}
		}
		return found;
	}

	private static void handle(HttpExchange ex, String path, String query, byte[] body) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (down) {
			StandInServer.reply(ex, 503, "text/plain", "down");
			return;
		}
		if (name.endsWith(".png") || name.endsWith(".jpg")) {
			StandInServer.reply(ex, 200, "image/png", StandInServer.png(name, 64, 64));
			return;
		}
		if (name.equals("getScoreDesc.do") || name.endsWith(".html")) {
			StandInServer.reply(ex, 200, "text/html; charset=utf-8", name.endsWith(".html") ? "<html><body><p>" + name + "</p></body></html>"
					: "<html><body><p>Install an app from the list and open it to receive its points.</p></body></html>");
			return;
		}
		Map<String, String> q = form(new String(body, StandardCharsets.UTF_8));
		try {
			q = form(decrypt(q.get("m")));
		} catch (Exception e) {
			StandInServer.reply(ex, 400, "text/plain", "bad m: " + e);
			return;
		}
		q.put("host", ex.getRequestHeaders().getFirst("Host"));
		q.put("path", name);
		requests.add(q);
		try {
			StandInServer.reply(ex, 200, "application/json; charset=utf-8", answer(name, q).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject answer(String name, Map<String, String> q) throws JSONException {
		if (name.equals("initializeE.do")) {
			synchronized (devices) {
				// a device is known by its uuid, or else by the hardware it describes
				Device d = devices.get(q.get("uuid"));
				String hardware = q.get("imei") + "|" + q.get("telModel") + "|" + q.get("brand") + "|" + q.get("sw") + "|" + q.get("sh");
				for (Device known : devices.values()) {
					if (d == null && hardware.equals(known.hardware)) {
						d = known;
					}
				}
				if (d == null) {
					int n = devices.size() + 1;
					d = new Device("u" + n, "s" + n, hardware);
					devices.put(d.uuid, d);
				}
				return ok().put("data", score(d).put("uuid", d.uuid).put("sid", d.sid));
			}
		}
		if (name.equals("heplDesc.do") || name.equals("uuid_getCoopInfo.do") || name.equals("uuid_actionlogE.do")
				|| name.equals("uuid_installedAppsE.do")) {
			return ok().put("data", new JSONObject());
		}
		Device d = devices.get(q.get("uuid"));
		if (d == null) {
			return error("1001", "设备未注册");
		}
		synchronized (d) {
			if (name.equals("uuid_getScoreE.do")) {
				return ok().put("data", score(d));
			}
			if (name.equals("uuid_consumeScoreE.do")) {
				int n = Integer.parseInt(q.get("consumeScore"));
				if (n <= 0 || n > d.points) {
					return error("2001", "积分不足");
				}
				d.points -= n;
				return ok().put("data", score(d).put("updateScore", n));
			}
			if (name.equals("uuid_addScoreE.do")) {
				JSONObject ad = ad(q.get("id"));
				if (ad == null || !d.credited.add(ad.getInt("id"))) {
					return error("3001", ad == null ? "广告不存在" : "已领取过积分");
				}
				d.points += ad.optInt("points");
				return ok().put("data", score(d).put("updateScore", ad.optInt("points")));
			}
			if (name.equals("ad_detailsE.do")) {
				JSONObject ad = ad(q.get("adId"));
				if (ad == null || !ad.has("detail")) {
					return error("4001", "广告不存在");
				}
				JSONObject detail = new JSONObject(ad.getJSONObject("detail").toString());
				detail.put("isDownload", d.credited.contains(ad.getInt("id")) ? 1 : 0);
				return ok().put("data", new JSONObject().put("adDetail", detail));
			}
			if (name.equals("page_adlistE.do")) {
				return ok().put("data", list(d, q));
			}
		}
		return error("5001", "unknown request " + name);
	}

	private static JSONObject list(Device d, Map<String, String> q) throws JSONException {
		JSONArray all = data.getJSONArray("ads");
		List<JSONObject> ads = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject ad = all.getJSONObject(i);
			if (String.valueOf(ad.getInt("page_type")).equals(q.get("page_type"))
					&& (!"1".equals(q.get("isSign")) || d.credited.contains(ad.getInt("id")))) {
				ads.add(ad);
			}
		}
		int size = Math.max(1, Integer.parseInt(q.get("pageSize")));
		int page = Math.max(1, Integer.parseInt(q.get("pageNo")));
		JSONObject result = new JSONObject().put("sign", new JSONObject().put("sign_status", data.optInt("sign_status")));
		JSONArray adList = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(ads.size(), page * size); i++) {
			JSONObject ad = new JSONObject(ads.get(i).toString());
			ad.remove("detail");
			if (d.credited.contains(ad.getInt("id"))) {
				ad.put("isDownload", 1);
			}
			adList.put(ad);
		}
		if (!ads.isEmpty()) {
			result.put("wallPage", new JSONObject().put("resultSize", ads.size())
					.put("pageCount", (ads.size() + size - 1) / size));
		}
		return result.put("adList", adList);
	}

	private static JSONObject ad(String id) throws JSONException {
		JSONArray all = data.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject score(Device d) throws JSONException {
		return new JSONObject().put("score", d.points).put("unit", data.optString("unit"));
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "ok");
	}

	private static JSONObject error(String code, String message) throws JSONException {
		return new JSONObject().put("status", "error").put("data", new JSONObject().put("code", code).put("message", message));
	}

	private static String decrypt(String m) throws Exception {
		Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec("CHANGE_ME_24_BYTE_KEY___".getBytes())),
				new IvParameterSpec("12345678".getBytes()));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(m)), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IllegalArgumentException e) {
					// a plain value with a stray '%' is kept as sent
				}
				map.put(pair.substring(0, eq), value);
			}
		}
		return map;
	}
}
