package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * Stand-in for the Umeng feedback SDK (outside code): asks the feedback server
 * (standin.UpdateServer, sdk.update.example) for new replies to this app's feedback and shows them
 * in an AlertDialog.
 */
public class UMFeedbackService {

	public static void enableNewReplyNotification(final Context context, NotificationType type) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http://sdk.update.example/replies?package="
							+ context.getPackageName()).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					JSONArray replies = new JSONArray(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					final StringBuilder text = new StringBuilder();
					for (int i = 0; i < replies.length(); i++) {
						text.append(i == 0 ? "" : "\n").append(replies.getString(i));
					}
					if (text.length() > 0) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(context).setTitle("新回复").setMessage(text).setPositiveButton("知道了", null).show();
							}
						});
					}
				} catch (Exception e) {
					Log.d("UMFeedbackService", "no replies: " + e);
				}
			}
		}.start();
	}
}
