package com.baidu.mobads;

import android.util.Log;

import java.util.Arrays;

/** Stand-in for the Baidu banner ad SDK (outside code): ad targeting settings. */
public class AdSettings {

	/** Targeting keywords; the stand-in picks no ads by keyword, it only logs them. */
	public static void setKey(String[] keys) {
		Log.d("AdSettings", "keywords " + Arrays.toString(keys));
	}
}
