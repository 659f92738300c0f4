/*
 * Stand-in for the AdsMogo offer servers (outside servers): the offer config at
 * cfg.adsmogo.{com,net,org,mobi} and cfg.himogo.com (getinfo.ashx), and the impression counter at
 * imp.adsmogo.* and imp.himogo.com (exmet.ashx). The config is built from a data file that the run
 * or the test gives to start(); requests and impressions are kept in memory for the test to read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfferServer {

	public static final String[] CONFIG_HOSTS = { "cfg.adsmogo.com", "cfg.adsmogo.net", "cfg.adsmogo.org",
			"cfg.adsmogo.mobi", "cfg.himogo.com" };
	public static final String[] IMPRESSION_HOSTS = { "imp.adsmogo.com", "imp.adsmogo.net", "imp.adsmogo.org",
			"imp.adsmogo.mobi", "imp.himogo.com" };

	/** Query of every getinfo.ashx request, in order (with "host" added). */
	public static final List<Map<String, String>> configRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Query of every exmet.ashx request, in order (with "host" added). */
	public static final List<Map<String, String>> impressions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Host names that answer 503, for a test of the domains tried in turn. */
	public static final Set<String> failingHosts = Collections.synchronizedSet(new HashSet<String>());

	private static volatile JSONObject data;

	private OfferServer() {
	}

	/**
	 * Loads the offer data file, clears the recorded state and serves the hosts. The file:
	 * {"timestamp": "...", "offerType": 1|2, "location_on": 0,
	 *  "offers": [{"nid": "...", "type": 270, "key": "...", "name": "...", "weight": 50}, ...],
	 *  "banners": [the same, for the banner layout (adtype 2); optional]}
	 */
	public static void start(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		configRequests.clear();
		impressions.clear();
		failingHosts.clear();
		StandInServer.register((ex, path, query, body) -> {
			try {
				config(ex, path, query, body);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}, CONFIG_HOSTS);
		StandInServer.register(OfferServer::impression, IMPRESSION_HOSTS);
		StandInServer.start();
	}

	private static void config(HttpExchange ex, String path, String query, byte[] body) throws IOException, JSONException {
		Map<String, String> q = query(ex, query);
		if (failingHosts.contains(q.get("host"))) {
			StandInServer.reply(ex, 503, "text/plain", "down");
			return;
		}
		if (!path.equalsIgnoreCase("/getinfo.ashx") || q.get("appid") == null) {
			StandInServer.reply(ex, 404, "text/plain", "not found");
			return;
		}
		configRequests.add(q);
		String timestamp = data.optString("timestamp");
		// The client sends the timestamp of the config it holds; an unchanged config answers "empty".
		if (timestamp.equals(q.get("timestamp"))) {
			StandInServer.reply(ex, 200, "application/json", "[\"empty\"]");
			return;
		}
		JSONObject extra = new JSONObject();
		extra.put("location_on", data.optInt("location_on"));
		extra.put("timestamp", timestamp);
		extra.put("offerType", data.optInt("offerType", 1));
		JSONArray rations = new JSONArray();
		// the banner layout asks with adtype 2: it gets the "banners" list where the data has one
		JSONArray offers = data.optJSONArray("2".equals(q.get("adtype")) && data.has("banners") ? "banners" : "offers");
		for (int i = 0; offers != null && i < offers.length(); i++) {
			JSONObject o = offers.getJSONObject(i);
			JSONObject r = new JSONObject();
			r.put("nid", o.getString("nid"));
			r.put("type", o.getInt("type"));
			r.put("key", o.optString("key"));
			r.put("nname", o.optString("name"));
			r.put("weight", o.optInt("weight"));
			rations.put(r);
		}
		JSONObject json = new JSONObject();
		json.put("extra", extra);
		json.put("rations", rations);
		StandInServer.reply(ex, 200, "application/json; charset=utf-8", json.toString());
	}

	private static void impression(HttpExchange ex, String path, String query, byte[] body) throws IOException {
		Map<String, String> q = query(ex, query);
		if (failingHosts.contains(q.get("host"))) {
			StandInServer.reply(ex, 503, "text/plain", "down");
		} else if (!path.equalsIgnoreCase("/exmet.ashx") || q.get("nid") == null) {
			StandInServer.reply(ex, 404, "text/plain", "not found");
		} else {
			impressions.add(q);
			StandInServer.reply(ex, 200, "text/plain", "ok");
		}
	}

	/** Decoded query parameters, with the request's host name under "host". */
	static Map<String, String> query(HttpExchange ex, String query) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String host = ex.getRequestHeaders().getFirst("Host");
		map.put("host", host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase());
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(decode(name), decode(value));
			}
		}
		return map;
	}

	private static String decode(String s) throws IOException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
