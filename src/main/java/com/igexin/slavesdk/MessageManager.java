package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.SdkMainService;

/**
 * 推送入口: starts the push service of the app.
 */
public class MessageManager {
	private static MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		context.startService(new Intent(context, SdkMainService.class));
	}
}
