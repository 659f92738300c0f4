package cn.waps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the Wanpu (waps) offer-wall SDK (outside code): one connection per process; the
 * balance is kept in the SharedPreferences "waps_points" under "points" and answered, spent and
 * awarded through the notifier. Showing the wall opens nothing.
 */
public class AppConnect {
	private static AppConnect sInstance;
	private final SharedPreferences mPoints;

	private AppConnect(Context context) {
		mPoints = context.getApplicationContext().getSharedPreferences("waps_points", Context.MODE_PRIVATE);
	}

	public static synchronized AppConnect getInstance(String appId, String channel, Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect(context);
			Log.d("AppConnect", "connect " + appId + " " + channel);
		}
		return sInstance;
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect(context);
		}
		return sInstance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", mPoints.getInt("points", 0));
	}

	public synchronized void spendPoints(int amount, UpdatePointsNotifier notifier) {
		int total = mPoints.getInt("points", 0);
		if (amount > total) {
			notifier.getUpdatePointsFailed("cannot spend " + amount + " of " + total);
			return;
		}
		mPoints.edit().putInt("points", total - amount).commit();
		notifier.getUpdatePoints("points", total - amount);
	}

	public synchronized void awardPoints(int amount, UpdatePointsNotifier notifier) {
		int total = mPoints.getInt("points", 0) + amount;
		mPoints.edit().putInt("points", total).commit();
		notifier.getUpdatePoints("points", total);
	}

	public void showOffers(Context context) {
		Log.d("AppConnect", "show offers");
	}

	/** Closes the connection; the next getInstance makes a new one. */
	@Override
	public void finalize() {
		synchronized (AppConnect.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
