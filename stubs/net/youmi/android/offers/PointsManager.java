package net.youmi.android.offers;

import android.content.Context;

/**
 * Stand-in for the Youmi offer-wall SDK (outside code): the points balance, kept in the
 * SharedPreferences "youmi_points" under "points" (what the wall has awarded).
 */
public class PointsManager {
	private final Context mContext;

	private PointsManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static PointsManager getInstance(Context context) {
		return new PointsManager(context);
	}

	public int queryPoints() {
		return mContext.getSharedPreferences("youmi_points", Context.MODE_PRIVATE).getInt("points", 0);
	}
}
