package com.wiyun.offer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WiYun offer-wall SDK (outside code): the coin balance is kept in the
 * SharedPreferences "wiyun_points" under "points"; answers go to every added client, failures
 * before init. Showing the wall opens nothing.
 */
public class WiOffer {
	private static SharedPreferences sPoints;
	private static final List<WiOfferClient> sClients = new ArrayList<WiOfferClient>();

	public static void init(Context context, String appKey, String secretKey) {
		sPoints = context.getApplicationContext().getSharedPreferences("wiyun_points", Context.MODE_PRIVATE);
		Log.d("WiOffer", "init " + appKey);
	}

	public static void addWiOfferClient(WiOfferClient client) {
		sClients.add(client);
	}

	public static void removeWiOfferClient(WiOfferClient client) {
		sClients.remove(client);
	}

	public static void getCoins() {
		for (WiOfferClient client : new ArrayList<WiOfferClient>(sClients)) {
			if (sPoints == null) {
				client.wyGetCoinsFailed("not initialized");
			} else {
				client.wyCoinsGot(sPoints.getInt("points", 0));
			}
		}
	}

	public static synchronized void addCoins(int count) {
		int total = 0;
		if (sPoints != null) {
			total = sPoints.getInt("points", 0) + count;
			sPoints.edit().putInt("points", total).commit();
		}
		for (WiOfferClient client : new ArrayList<WiOfferClient>(sClients)) {
			if (sPoints == null) {
				client.wyAddCoinsFailed("not initialized");
			} else {
				client.wyCoinsAdded(total);
			}
		}
	}

	public static void showOffers() {
		Log.d("WiOffer", "show offers");
	}

	/** The stand-in keeps no extra infos, so there is nothing to clear. */
	public static void clearExtraInfos() {
	}
}
