package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK (outside code): sends nothing; events are kept in memory in
 * {@link #events} ("id" or "id:label"), sessions are only logged.
 */
public class MobclickAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private static boolean sDebug = false;
	private static long sSessionMillis = 30000;
	private static long sPausedAt = 0;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void setSessionContinueMillis(long millis) {
		sSessionMillis = millis;
	}

	public static void onError(Context context) {
		log("error reporting on for " + context.getPackageName());
	}

	public static void onResume(Context context) {
		if (System.currentTimeMillis() - sPausedAt > sSessionMillis) {
			log("new session " + context.getClass().getName());
		}
	}

	public static void onPause(Context context) {
		sPausedAt = System.currentTimeMillis();
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
		log("event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		events.add(eventId + ":" + label);
		log("event " + eventId + ":" + label);
	}

	private static void log(String msg) {
		if (sDebug) {
			Log.d("MobclickAgent", msg);
		}
	}
}
