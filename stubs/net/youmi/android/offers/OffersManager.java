package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Youmi offer-wall SDK (outside code): the wall; showing it opens nothing. */
public class OffersManager {
	private static OffersManager sInstance;

	public static synchronized OffersManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OffersManager();
		}
		return sInstance;
	}

	public void onAppLaunch() {
		Log.d("Youmi", "app launch");
	}

	public void showOffersWall() {
		Log.d("Youmi", "show offers wall");
	}

	public void onAppExit() {
		Log.d("Youmi", "app exit");
	}
}
