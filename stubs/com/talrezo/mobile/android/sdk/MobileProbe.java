/**
 * Stand-in for the MobileProbe analytics SDK (outside code): keeps the app key, the channel and
 * every call in memory and sends nothing.
 */
package com.talrezo.mobile.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobileProbe {
	/** Every call, in order, e.g. "event share 1" or "pause MainActivity". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static String appkey;
	private static String channelId;

	private MobileProbe() {
	}

	public static void init(Context context, CnzzInformation information) {
		appkey = information.getAppkey();
		channelId = information.getChannelId();
		calls.add("init " + appkey + " " + channelId);
	}

	public static void onError(Activity activity, String error) {
		calls.add("error " + error);
	}

	public static void onEvent(Activity activity, String eventId, long value) {
		calls.add("event " + eventId + " " + value);
	}

	public static void onEventBegin(Activity activity, String eventId) {
		calls.add("begin " + eventId);
	}

	public static void onEventEnd(Activity activity, String eventId) {
		calls.add("end " + eventId);
	}

	public static void onPause(Activity activity) {
		calls.add("pause " + activity.getClass().getSimpleName());
	}

	public static void onResume(Activity activity) {
		calls.add("resume " + activity.getClass().getSimpleName());
	}

	/** True when init had been called. */
	public static boolean onExit(Activity activity) {
		calls.add("exit");
		return appkey != null;
	}
}
