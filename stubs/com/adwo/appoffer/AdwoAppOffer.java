package com.adwo.appoffer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Adwo offer-wall SDK (outside code): the balance is kept in the
 * SharedPreferences "adwo_points" under "points". Showing the wall opens nothing.
 */
public class AdwoAppOffer {
	private final Context mContext;
	private final String mPid;

	private AdwoAppOffer(Context context, String pid) {
		mContext = context.getApplicationContext();
		mPid = pid;
	}

	public static AdwoAppOffer getInstance(Context context, String pid) {
		return new AdwoAppOffer(context, pid);
	}

	public int getOfferPoints() {
		return mContext.getSharedPreferences("adwo_points", Context.MODE_PRIVATE).getInt("points", 0);
	}

	public void showOffer(Context context) {
		Log.d("Adwo", "show offer wall " + mPid);
	}
}
