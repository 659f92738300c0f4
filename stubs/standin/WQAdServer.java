/*
 * Stand-in for the WQ ad host (outside server): sdk.adhost.example and sdk2.adhost.example serve
 * the ad client page (/android/client.html, whose script drives the banner through the app's js
 * bridges), the ad page address of an ad slot (/android/ad?slot=), the ad pages (/ads/<slot>.html),
 * APK files (/apk/<name>) and reports (/report?...). Ads and APKs come from a data file that the run
 * or the test gives to start(); every request is kept in memory for the test to read.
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

import org.json.JSONException;
import org.json.JSONObject;

public final class WQAdServer {

	public static final String[] HOSTS = { "sdk.adhost.example", "sdk2.adhost.example" };

	/** Path and query of every request, in order ("/report?event=view&slot=..."). */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private static final String CLIENT_HTML = "<html><body><script>\n"
			+ "var info = JSON.parse(WQRequestInfoControllerBridge.getRequestInfo());\n"
			+ "var slot = encodeURIComponent(info.adSlot);\n"
			+ "WQHttpControllerBridge.doHttpRequest('get', 'http://sdk.adhost.example/android/ad?slot=' + slot, 'onAd');\n"
			+ "function onAd(ok, url) {\n"
			+ "  if (!ok) { WQAnimationControllerBridge.onWQAdFailed(); return; }\n"
			+ "  WQAnimationControllerBridge.loadURL(0, url, 'onLoaded', -1, 50);\n"
			+ "}\n"
			+ "function onLoaded(ok) {\n"
			+ "  if (!ok) { WQAnimationControllerBridge.onWQAdFailed(); return; }\n"
			+ "  WQAnimationControllerBridge.fadeIn(0, 500, 0, 0);\n"
			+ "  WQAnimationControllerBridge.showAdView();\n"
			+ "  WQAnimationControllerBridge.onWQAdReceived();\n"
			+ "  WQAnimationControllerBridge.onWQAdView();\n"
			+ "  WQHttpControllerBridge.doHttpRequest('get', report, 'onReported');\n"
			+ "}\n"
			+ "var report = 'http://sdk.adhost.example/report?event=view&slot=' + slot;\n"
			+ "function onReported(ok) { if (!ok) WQResendInfoControllerBridge.saveFailInfo(report); }\n"
			+ "</script></body></html>";

	private static volatile JSONObject data;

	private WQAdServer() {
	}

	/**
	 * Loads the data file, clears the recorded requests and serves the hosts. The file:
	 * {"ads": {"<slot>": "<html of the ad page>", ...}, "apks": {"<name>.apk": <size in bytes>, ...}}
	 */
	public static void start(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		requests.clear();
		StandInServer.register(WQAdServer::handle, HOSTS);
		StandInServer.start();
	}

	private static void handle(HttpExchange ex, String path, String query, byte[] body) throws IOException {
		requests.add(query == null ? path : path + "?" + query);
		JSONObject ads = data.optJSONObject("ads");
		JSONObject apks = data.optJSONObject("apks");
		String slot = query != null && query.startsWith("slot=") ? query.substring(5) : "";
		String name = path.substring(path.lastIndexOf('/') + 1);
		int code = 200;
		String type = "text/plain";
		byte[] out;
		if (path.equals("/android/client.html")) {
			type = "text/html; charset=utf-8";
			out = CLIENT_HTML.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/android/ad") && ads != null && ads.has(slot)) {
			out = ("http://" + HOSTS[0] + "/ads/" + slot + ".html").getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/ads/") && ads != null && ads.has(name.replace(".html", ""))) {
			type = "text/html; charset=utf-8";
			out = ads.optString(name.replace(".html", "")).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/apk/") && apks != null && apks.has(name)) {
			type = "application/vnd.android.package-archive";
			out = new byte[apks.optInt(name)];
			for (int i = 0; i < out.length; i++) {
				out[i] = (byte) i;
			}
		} else if (path.equals("/report")) {
			out = "ok".getBytes(StandardCharsets.UTF_8);
		} else {
			code = 404;
			out = "not found".getBytes(StandardCharsets.UTF_8);
		}
		// a HEAD request gets the status only
		StandInServer.reply(ex, code, type, "HEAD".equals(ex.getRequestMethod()) ? new byte[0] : out);
	}
}
