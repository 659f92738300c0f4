package net.miidi.wall;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the MiDi offer-wall SDK (outside code): the balance is kept in the
 * SharedPreferences "miidi_points" under "points" and answered, spent and awarded through the
 * notifiers; every call fails before AdWallManager.init. Showing the wall opens nothing.
 */
public class AdWall {
	static SharedPreferences sPoints;

	public static void getPoints(IAdWallGetPointsNotifier notifier) {
		if (sPoints == null) {
			notifier.onFailReceivePoints();
		} else {
			notifier.onReceivePoints("points", sPoints.getInt("points", 0));
		}
	}

	public static synchronized void spendPoints(int amount, IAdWallSpendPointsNotifier notifier) {
		if (sPoints == null || amount > sPoints.getInt("points", 0)) {
			notifier.onFailSpendPoints();
			return;
		}
		int total = sPoints.getInt("points", 0) - amount;
		sPoints.edit().putInt("points", total).commit();
		notifier.onSpendPoints("points", total);
	}

	public static synchronized void awardPoints(int amount, IAdWallAwardPointsNotifier notifier) {
		if (sPoints == null) {
			notifier.onFailAwardPoints();
			return;
		}
		int total = sPoints.getInt("points", 0) + amount;
		sPoints.edit().putInt("points", total).commit();
		notifier.onAwardPoints("points", total);
	}

	public static void showAppOffers(IAdWallShowAppsNotifier notifier) {
		Log.d("AdWall", "show app offers");
	}
}
