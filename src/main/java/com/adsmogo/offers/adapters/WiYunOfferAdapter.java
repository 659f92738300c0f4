/*
 * Connects the WiYun wall through the static WiOffer API, which is initialised once across
 * instances: the static isInit flag lets only the first constructor run init and register an
 * AdsMogoWiOfferClient. getPoints just asks WiOffer for the coin count. The registered client
 * receives it in wyCoinsGot, reconciles it with the static local points and reports the result
 * through MogoOffer.pointChange. Completed offers add their bonus to the same local count.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.wiyun.offer.WiOffer;
import com.wiyun.offer.WiOfferClient;

import net.bradavo.show.util.L;

import org.json.JSONObject;

public class WiYunOfferAdapter extends MogoOfferAdapter {

	/**
	 * Static, so init and client registration happen once per process until clear resets the flag.
	 */
	private static boolean isInit = false;
	private String AppKey;
	private String SecretKey;
	/**
	 * Local running total shared by all instances; this is the value reported to MogoOffer.
	 */
	private static int points = 0;

	private AdsMogoWiOfferClient adsMogoWiOfferClient;

	public WiYunOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "微云积分墙 loaded");
		AppKey = getIdOrKey(offer.key, "AppKey");
		SecretKey = getIdOrKey(offer.key, "SecretKey");
		try {
			if (!isInit) {
				WiOffer.init(context, AppKey, SecretKey);
				// Only the instance that performs init holds a client, so only its clear can
				// unregister it and reset isInit.
				adsMogoWiOfferClient = new AdsMogoWiOfferClient();
				WiOffer.addWiOfferClient(adsMogoWiOfferClient);
				isInit = true;
			}
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙 初始化失败：" + e.getMessage());
		}

	}

	@Deprecated
	@Override
	public void handle(Context context) {
	}

	@Override
	public long getPoints(Context context, int type) {
		L.i(MogoOffersUtil.ADSMOGO, "微云积分墙 获取积分");
		try {
			WiOffer.getCoins();
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙获取积分失败："
					+ e.getMessage());
		}
		// The coin count arrives later in wyCoinsGot, so the 0 returned here is not the balance.
		return 0;
	}

	@Deprecated
	@Override
	public void spendPoints(Context context, int points) {
	}

	@Deprecated
	@Override
	public void addPoints(Context context, int points) {
		// 不支持
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "微云积分墙 展示积分墙");
		try {
			WiOffer.showOffers();
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙展示失败："
					+ e.getMessage());
		}
	}

	public String getIdOrKey(String json, String key) {
		String s = "";
		try {
			JSONObject jsonObj = new JSONObject(json);
			s = jsonObj.getString(key);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您点微云积分墙ID填写是否正确; "
					+ e.getMessage());
		}
		return s;
	}

	private class AdsMogoWiOfferClient extends WiOfferClient {

		@Override
		public void wyAddCoinsFailed(String error) {
			super.wyAddCoinsFailed(error);
		}

		@Override
		public void wyCoinsAdded(int total) {
			L.i(MogoOffersUtil.ADSMOGO, "微云积分墙      增加积分   " + total);
			super.wyCoinsAdded(total);
		}

		@Override
		public void wyCoinsGot(int total) {
			L.i(MogoOffersUtil.ADSMOGO, "微云积分墙      获取积分   " + total);
			// A server total above the local count is adopted; otherwise the server is topped up
			// by the difference. For example, local 50 with server 30 calls addCoins(20) and
			// reports 50, while local 20 with server 30 sets 30. Equal values call addCoins(0).
			if (points < total) {
				points = total;
			} else {
				WiOffer.addCoins(points - total);
			}
			MogoOffer.pointChange(context, WiYunOfferAdapter.this, offer.type,
					points);
			super.wyCoinsGot(total);
		}

		@Override
		public void wyCoinsUsed(int total) {
			super.wyCoinsUsed(total);
		}

		@Override
		public void wyGetCoinsFailed(String error) {
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙     获取积分失败   " + error);
			super.wyGetCoinsFailed(error);
		}

		@Override
		public void wyOfferCompleted(String category, String offer, int bonus) {
			L.i(MogoOffersUtil.ADSMOGO, "微云积分墙   奖励积分   " + bonus);
			// Only the local count is raised here; the server value catches up on the next
			// wyCoinsGot.
			points += bonus;
			super.wyOfferCompleted(category, offer, bonus);
		}

		@Override
		public void wyUseCoinsFailed(String error) {
			super.wyUseCoinsFailed(error);
		}

	}

	@Override
	public void clear() {
		WiOffer.clearExtraInfos();
		// Unregisters this instance's client and resets the flag. The next constructor runs init
		// and registers a client again.
		if (adsMogoWiOfferClient != null) {
			WiOffer.removeWiOfferClient(adsMogoWiOfferClient);
			adsMogoWiOfferClient = null;
			isInit = false;
		}
		L.i(MogoOffersUtil.ADSMOGO, "释放微云积分墙");
	}
}
