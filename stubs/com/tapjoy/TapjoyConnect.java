package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tapjoy offer-wall SDK (outside code): the balance is kept in the
 * SharedPreferences "tapjoy_points" under "points". Showing the wall opens nothing.
 */
public class TapjoyConnect {
	private static TapjoyConnect sInstance;
	private final Context mContext;

	private TapjoyConnect(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		sInstance = new TapjoyConnect(context);
		Log.d("Tapjoy", "connect " + appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints("points", mContext.getSharedPreferences("tapjoy_points", Context.MODE_PRIVATE).getInt("points", 0));
	}

	public void showOffers() {
		Log.d("Tapjoy", "show offers");
	}

	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) {
		Log.d("Tapjoy", "show offers in " + currencyId);
	}

	public void sendShutDownEvent() {
		Log.d("Tapjoy", "shutdown");
	}
}
