package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK (outside code): there is no feedback server, so no reply
 * ever comes and nothing is announced.
 */
public class UMFeedbackService {

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.d("UMFeedbackService", "reply notification " + type + " for " + context.getPackageName());
	}
}
