package standin;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push server (sdk.push.example) that commands the app's push service: it hands
 * out the tasks queued for an app, gives each sent message a key and records feedback and done
 * tasks, which the run or a test can read.
 */
public final class PushServer {
	/** Tasks queued per app: each a JSON object text. */
	private static final Map<String, List<String>> tasks = new HashMap<String, List<String>>();
	/** What the clients sent, one form text each, in order, per path (send, feedback, done). */
	public static final Map<String, List<String>> received = new HashMap<String, List<String>>();
	private static int nextKey = 1;

	private PushServer() {
	}

	public static void start() throws java.io.IOException {
		StandInServer.register((exchange, path, query, body) -> {
			String name = path.replaceFirst("^/", "");
			String form = new String(body, "UTF-8");
			String answer = "";
			synchronized (PushServer.class) {
				received.computeIfAbsent(name, k -> new ArrayList<String>()).add(form);
				if (name.equals("tasks")) {
					List<String> queued = tasks.remove(param(form, "appid"));
					answer = "[" + (queued == null ? "" : String.join(",", queued)) + "]";
				} else if (name.equals("send")) {
					answer = String.valueOf(nextKey++);
				}
			}
			StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", answer);
		}, "sdk.push.example");
		StandInServer.start();
	}

	/** Queues a task for the app with package appid. */
	public static synchronized void addTask(String appid, String session, String key, int type, String taskId) {
		tasks.computeIfAbsent(appid, k -> new ArrayList<String>()).add("{\"appid\":\"" + appid
				+ "\",\"session\":\"" + session + "\",\"key\":\"" + key + "\",\"type\":" + type
				+ ",\"taskid\":\"" + taskId + "\"}");
	}

	static String param(String form, String name) throws java.io.UnsupportedEncodingException {
		for (String pair : form.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}
}
