package com.rrgame;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the RenRen game (Ader) offer-wall SDK (outside code): the coin balance is kept in
 * the SharedPreferences "rrgame_points" under "points". show() opens nothing; it reports the load
 * as failed when the app id is empty.
 */
public class RGManager {
	private static RGManager sInstance;
	private final Context mContext;
	private final String mAppId;
	private RGListener mListener;

	private RGManager(Context context, String appId) {
		mContext = context.getApplicationContext();
		mAppId = appId;
	}

	public static void init(Context context, String appId, RGDevMode mode) {
		sInstance = new RGManager(context, appId);
		Log.d("RGManager", "init " + mode);
	}

	public static RGManager getInstance() {
		return sInstance;
	}

	public void setListener(RGListener listener) {
		mListener = listener;
	}

	public void query() {
		if (mListener != null) {
			mListener.RGQueryCallback(true, mContext.getSharedPreferences("rrgame_points", Context.MODE_PRIVATE).getInt("points", 0), "");
		}
	}

	public void show() {
		Log.d("RGManager", "show wall");
		if (mListener == null) {
			return;
		}
		if (mAppId != null && mAppId.length() > 0) {
			mListener.RGLoadSuccessCallback();
		} else {
			mListener.RGLoadFailedCallback(-1, "empty app id");
		}
	}

	public void destroy() {
		mListener = null;
	}
}
