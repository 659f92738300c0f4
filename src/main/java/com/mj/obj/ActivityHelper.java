package com.mj.obj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The progress view of one download: a bar and a status line, shown in a dialog over the activity
 * when there is one.
 */
public final class ActivityHelper {
	Context context;
	AppInfo appInfo;
	ProgressBar progressBar;
	TextView statusText;
	/** Bytes downloaded so far, by all threads together. */
	AtomicInteger downloaded = new AtomicInteger();
	int total;

	public ActivityHelper(Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		statusText = new TextView(context);
		box.addView(progressBar);
		box.addView(statusText);
		if (context instanceof Activity) {
			new AlertDialog.Builder(context).setTitle(appInfo.getAppName()).setView(box).show();
		}
	}

	static void setStatus(ActivityHelper helper, String text) {
		helper.statusText.setText(text);
	}
}
