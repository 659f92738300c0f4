package cn.momark.sdk.wall.control.controller;

import android.util.Log;

/** Stand-in for the Momark offer-wall SDK (outside code): registers the app; contacts nothing. */
public class MomarkInitManager {
	static boolean sInited = false;

	public static void init(String appKey, String devId) {
		sInited = true;
		Log.d("Momark", "init " + appKey);
	}
}
