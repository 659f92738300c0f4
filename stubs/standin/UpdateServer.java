package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the update and feedback server (sdk.update.example) that the update and feedback
 * SDKs ask. From what the run or a test hands it, it knows the newest version of each app (code,
 * name, log, APK) and the developer's replies waiting for each app's feedback:
 * "/update?package=p&versionCode=n" answers {"update":true,"versionName","log","path"} when it
 * knows a newer version, else {"update":false}; "/apk/p.apk" is that version's APK;
 * "/replies?package=p" hands out the waiting replies once, as a JSON array.
 */
public final class UpdateServer {
	public static final String HOST = "sdk.update.example";
	private static final Map<String, JSONObject> versions = new HashMap<String, JSONObject>();
	private static final Map<String, byte[]> apks = new HashMap<String, byte[]>();
	private static final Map<String, List<String>> replies = new HashMap<String, List<String>>();

	private UpdateServer() {
	}

	/** Forgets every version and reply, and serves the host. */
	public static void start() throws IOException {
		synchronized (UpdateServer.class) {
			versions.clear();
			apks.clear();
			replies.clear();
		}
		StandInServer.register((exchange, path, query, body) -> {
			try {
				String pk = PushServer.param(query == null ? "" : query, "package");
				byte[] apk = path.startsWith("/apk/") ? apk(path.substring(5).replaceFirst("\\.apk$", "")) : null;
				if (path.equals("/update")) {
					StandInServer.reply(exchange, 200, "application/json", check(pk, Integer.parseInt(PushServer.param(query, "versionCode"))));
				} else if (path.equals("/replies")) {
					StandInServer.reply(exchange, 200, "application/json; charset=utf-8", takeReplies(pk));
				} else if (apk != null) {
					StandInServer.reply(exchange, 200, "application/vnd.android.package-archive", apk);
				} else {
					StandInServer.reply(exchange, 404, "text/plain", "not found");
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}, HOST);
		StandInServer.start();
	}

	/** Makes versionCode (named versionName, with its log and APK) the newest version of the app. */
	public static synchronized void publish(String pk, int versionCode, String versionName, String log, byte[] apk) throws JSONException {
		versions.put(pk, new JSONObject().put("versionCode", versionCode).put("versionName", versionName).put("log", log)
				.put("path", "http://" + HOST + "/apk/" + pk + ".apk"));
		apks.put(pk, apk);
	}

	/** Queues a reply to the app's feedback. */
	public static synchronized void reply(String pk, String text) {
		replies.computeIfAbsent(pk, k -> new ArrayList<String>()).add(text);
	}

	private static synchronized String check(String pk, int versionCode) throws JSONException {
		JSONObject newest = versions.get(pk);
		if (newest == null || newest.getInt("versionCode") <= versionCode) {
			return new JSONObject().put("update", false).toString();
		}
		return new JSONObject(newest.toString()).put("update", true).toString();
	}

	private static synchronized String takeReplies(String pk) {
		List<String> waiting = replies.remove(pk);
		return new JSONArray(waiting == null ? new ArrayList<String>() : waiting).toString();
	}

	private static synchronized byte[] apk(String pk) {
		return apks.get(pk);
	}
}
