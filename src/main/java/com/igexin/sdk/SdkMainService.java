package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.push.core.protocol.packets.RequestPacket;
import sdk.push.core.protocol.packets.TaskInfo;

/**
 * 推送服务: asks the push server for this client's tasks and runs a SendTask for each.
 */
public class SdkMainService extends Service {
	private static final String TAG = "SdkMainService";
	static final String PUSH_URL = "http://sdk.push.example/";

	final Connection connection = new Connection();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** The connection to the push server. */
	static class Connection {
		/** Sends the packet; the server answers the key of the message. */
		int send(RequestPacket packet) {
			return Integer.parseInt(post("send", packet.toForm()).trim());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		final String pkg = getPackageName();
		executor.execute(new Runnable() {
			public void run() {
				try {
					JSONArray tasks = new JSONArray(post("tasks", "appid=" + URLEncoder.encode(pkg, "UTF-8")
							+ "&cid=" + URLEncoder.encode(String.valueOf(cid), "UTF-8")));
					for (int i = 0; i < tasks.length(); i++) {
						JSONObject t = tasks.getJSONObject(i);
						TaskInfo task = new TaskInfo(t.getString("appid"), t.getString("session"),
								t.getString("key"), t.getInt("type"));
						executor.execute(new SendTask(SdkMainService.this, task, pkg, t.getString("taskid")));
					}
				} catch (Exception e) {
					Log.e(TAG, "get tasks failed", e);
				}
			}
		});
		return START_STICKY;
	}

	/** Tells the server what became of a task. */
	void notifyResult(int action, int key, String appId, String taskId) {
		post("feedback", "action=" + action + "&key=" + key + "&appid=" + appId + "&taskid=" + taskId);
	}

	/** A type-0 task is done once its message is sent. */
	void onTaskDone(TaskInfo task, int key) {
		post("done", "session=" + task.getSessionId() + "&key=" + key);
	}

	static String post(String path, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(PUSH_URL + path).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			throw new SecurityException("push server: " + e);
		}
	}
}
