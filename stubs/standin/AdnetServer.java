/*
 * Stand-in for the Adnet/MJ exchange-banner server (outside server) at proxy.adnet.example (and the
 * test server proxy-beta.adsdk.example): the client config (init), the exchange ad (ad), the event
 * log upload (sst), and the tracking urls, images (img/*.png) and apk files (apk/*.apk, with Range)
 * that the ads name. Config and ad come from a data file given to start(); requests, uploaded
 * events and tracking hits are kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdnetServer {

	public static final String[] HOSTS = { "proxy.adnet.example", "proxy-beta.adsdk.example" };

	/** Every request, in order, as "path?query" ("path" when there is no query). */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Every event record uploaded to sst, in order. */
	public static final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Answer 503 to everything while set. */
	public static volatile boolean down;
	/** Answer sst uploads this many milliseconds late, so that one stays in flight. */
	public static volatile long sstDelay;
	/**
	 * The data file: {"init": client config, "ad": exchange ad, "apkSize": n}. A missing "init" or
	 * "ad" answers 404. Tests may change it after start().
	 */
	public static volatile JSONObject data;

	private AdnetServer() {
	}

	/** Loads the data file, clears the recorded state and serves the hosts. */
	public static void start(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		requests.clear();
		events.clear();
		down = false;
		sstDelay = 0;
		StandInServer.register((ex, path, query, body) -> {
			try {
				handle(ex, path, query, body);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}, HOSTS);
		StandInServer.start();
	}

	/** The bytes of a served apk: byte i is i % 251. */
	public static byte[] apkBytes() {
		byte[] bytes = new byte[data.optInt("apkSize", 20000)];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i % 251);
		}
		return bytes;
	}

	private static void handle(HttpExchange ex, String path, String query, byte[] body) throws IOException, JSONException {
		requests.add(query == null ? path : path + "?" + query);
		if (down) {
			StandInServer.reply(ex, 503, "text/plain", "down");
		} else if ((path.equals("/init") || path.equals("/ad")) && data.has(path.substring(1))) {
			StandInServer.reply(ex, 200, "application/json", data.getJSONObject(path.substring(1)).toString());
		} else if (path.equals("/sst") && ex.getRequestMethod().equals("POST")) {
			JSONArray array = new JSONArray(new String(body, StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				events.add(array.getJSONObject(i));
			}
			try {
				Thread.sleep(sstDelay);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			StandInServer.reply(ex, 200, "text/plain", "ok");
		} else if (path.startsWith("/track/")) {
			StandInServer.reply(ex, 200, "text/plain", "ok");
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			StandInServer.reply(ex, 200, "image/png", StandInServer.png(path, 64, 64));
		} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
			StandInServer.replyRange(ex, "application/vnd.android.package-archive", apkBytes());
		} else {
			StandInServer.reply(ex, 404, "text/plain", "not found");
		}
	}
}
