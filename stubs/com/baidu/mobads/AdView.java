package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu banner ad view (outside code): a solid banner of its AdSize that loads by
 * itself once made. On the main looper it reports onAdReady and onAdShow when it has an app sid
 * (its own, else the one from setAppSid), onAdFailed otherwise.
 */
public class AdView extends View {
	private static String sAppSid;
	private final AdSize mSize;
	private final String mAppId;
	private AdViewListener mListener;

	public AdView(Context context, AdSize adSize, String appId) {
		super(context);
		mSize = adSize;
		mAppId = appId;
		setBackgroundColor(0xFF2932E1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				load();
			}
		});
	}

	public static void setAppSid(Context context, String appSid) {
		sAppSid = appSid;
	}

	/** The secret only signs requests to the real server; the stand-in makes none. */
	public static void setAppSec(Context context, String appSec) {
	}

	public void setListener(AdViewListener listener) {
		mListener = listener;
	}

	private void load() {
		if (mListener == null) {
			return;
		}
		String sid = mAppId != null ? mAppId : sAppSid;
		if (sid != null && sid.length() > 0) {
			mListener.onAdReady(this);
			mListener.onAdShow(new JSONObject());
		} else {
			mListener.onAdFailed("no app sid");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (mSize.width * density), widthMeasureSpec),
				resolveSize((int) (mSize.height * density), heightMeasureSpec));
	}
}
