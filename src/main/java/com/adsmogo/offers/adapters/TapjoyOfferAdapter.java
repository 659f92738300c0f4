/*
 * Connects the Tapjoy offer wall to the Mogo offer framework. The constructor reads appID,
 * secretKey and currencyID from the JSON in offer.key and opens the Tapjoy connection. After that,
 * getPoints, showOffer and clear act on the shared Tapjoy instance. Point totals come back
 * asynchronously through the inner notifier, which forwards them to MogoOffer.pointChange.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import net.bradavo.show.util.L;

import org.json.JSONObject;

public class TapjoyOfferAdapter extends MogoOfferAdapter {

	private String appID;

	private String secretKey;

	private String currencyID;

	public TapjoyOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "Tapjoy积分墙 loaded ");
		// A missing key or malformed JSON leaves the field as an empty string instead of failing,
		// and an empty currencyID later selects the plain offer wall.
		appID = getIdOrKey(offer.key, "appID");
		secretKey = getIdOrKey(offer.key, "secretKey");
		currencyID = getIdOrKey(offer.key, "currencyID");
		try {
			// A failure here is only logged, so the adapter is still constructed.
			TapjoyConnect.requestTapjoyConnect(context, appID, secretKey);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "Tapjoy积分墙 初始化失败： "
					+ e.getMessage());
		}

	}

	@Deprecated
	@Override
	public void handle(Context context) {
	}

	@Override
	public long getPoints(Context context, int type) {
		L.i(MogoOffersUtil.ADSMOGO, "Tapjoy积分墙 获取积分");
		try {
			// The request is asynchronous and the total arrives later in AdsMogoTapjoyNotifier, so
			// the 0 returned below is not the balance.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
					new AdsMogoTapjoyNotifier());
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "Tapjoy积分墙 获取积分失败："
					+ e.getMessage());
		}
		return 0;
	}

	@Deprecated
	@Override
	public void spendPoints(Context context, int points) {
	}

	@Deprecated
	@Override
	public void addPoints(Context context, int points) {
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "Tapjoy积分墙 展示积分墙");
		try {
			// A currencyID that is empty or absent from offer.key opens the default wall; any
			// other value is passed along with the flag true.
			if ("".equals(currencyID)) {
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			} else {
				TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(currencyID, true);
			}
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "Tapjoy积分墙 展示积分墙失败：" + e.getMessage());
		}
	}

	private class AdsMogoTapjoyNotifier implements TapjoyNotifier {
		@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			// currencyName is ignored, and the total is reported under this offer's type.
			MogoOffer.pointChange(context, TapjoyOfferAdapter.this, offer.type,
					pointTotal);
		}

		@Override
		public void getUpdatePointsFailed(String error) {
			L.e(MogoOffersUtil.ADSMOGO, "Tapjoy积分墙获取积分失败： " + error);
		}
	}

	public String getIdOrKey(String json, String key) {
		String s = "";
		try {
			JSONObject jsonObj = new JSONObject(json);
			s = jsonObj.getString(key);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您Tapjoy积分墙ID填写是否正确; " + e.getMessage());
		}
		return s;
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放 Tapjoy积分墙 资源");
		// This call has no try block, unlike the other SDK calls here, so an exception from the
		// Tapjoy instance reaches the caller.
		TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
	}
}
