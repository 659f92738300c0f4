package com.mj.util;

import android.content.Context;
import android.util.Log;

import com.eldato.android.dynload.SdkUtil;
import com.mj.constants.Constants;

/**
 * Logs SDK failures and hands them to SdkUtil.sendErrorReport, which mails them when the
 * automation_turn_on preference is set.
 */
public final class ErrorLogger {
	private static boolean initialized = false;

	public static void init(Context context) {
		SdkUtil.initialize(context);
		initialized = true;
	}

	public static void log(String category, Throwable e) {
		Log.e(Constants.sdkVersion, category + ": " + CommonUtils.getStackTrace(e));
		if (initialized) {
			SdkUtil.sendErrorReport(category, e);
		}
	}
}
