package com.mj.util;

import com.eldato.android.EldatoTargeting;
import com.eldato.android.dynload.SdkUtil;
import com.mj.settings.MjSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public final class CommonUtils {
	public static String getStackTrace(Throwable e) {
		return SdkUtil.stackTraceToString(e);
	}

	/**
	 * A targeting channel set by the app marks a channel test.
	 */
	public static boolean isChannelTest() {
		return EldatoTargeting.getChannel() != null;
	}

	public static boolean isTestMode() {
		return MjSettings.debugMode;
	}

	public static boolean isEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it; "" when it cannot be read.
	 */
	public static String readString(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static float scale(int value, double factor) {
		return (float) (value * factor);
	}

	/**
	 * Seconds as h:mm:ss, e.g. 3725 gives "1:02:05".
	 */
	public static String formatCount(long seconds) {
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
