package com.drarelin.mi.third.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density.
 */
public class DeviceState {

	private static DeviceState instance;
	private DisplayMetrics metrics;

	private DeviceState(Context context) {
		metrics = context.getApplicationContext().getResources().getDisplayMetrics();
	}

	public static synchronized DeviceState getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceState(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	/**
	 * @return value dip in pixels, not rounded
	 */
	public float scale(float value) {
		return value * metrics.density;
	}

	public int dipToPx(int dip) {
		return (int) (dip * metrics.density + 0.5f);
	}
}
