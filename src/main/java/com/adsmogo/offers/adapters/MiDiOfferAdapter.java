/*
 * Wraps the Miidi wall SDK. The first constructor call parses the offer key as JSON and
 * initialises AdWallManager once, and the adapter itself serves as the notifier for show, get,
 * award and spend callbacks. Each successful callback stores the new total in the static
 * midiPoints and reports it through MogoOffer.pointChange. getPoints therefore returns the total
 * stored by an earlier callback, not the one it has just requested. clear() resets the init flag,
 * so the next construction initialises again.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;
import net.miidi.wall.AdWall;
import net.miidi.wall.AdWallManager;
import net.miidi.wall.IAdWallAwardPointsNotifier;
import net.miidi.wall.IAdWallGetPointsNotifier;
import net.miidi.wall.IAdWallShowAppsNotifier;
import net.miidi.wall.IAdWallSpendPointsNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class MiDiOfferAdapter extends MogoOfferAdapter implements
		IAdWallShowAppsNotifier, IAdWallGetPointsNotifier,
		IAdWallAwardPointsNotifier, IAdWallSpendPointsNotifier {

	public MiDiOfferAdapter(Context context, Offer offer)
			throws JSONException {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "midi积分墙 loaded");
		this.offer = offer;
		// midiFlag is static, so initialisation runs once across all instances until clear(). It
		// is set before parsing, so a failed init is not retried.
		if (!midiFlag) {
			midiFlag = true;
			try {
				// offer.key must be a JSON object with "ProductId" and "PasswordId". Those values
				// overwrite key and key2 on the shared Offer before AdWallManager.init receives
				// them.
				JSONObject jsonObj = new JSONObject(this.offer.key);
				offer.key = jsonObj.getString("ProductId");
				offer.key2 = jsonObj.getString("PasswordId");
				AdWallManager.init(context, offer.key, offer.key2, false);
			} catch (Throwable e) {
				L.e(MogoOffersUtil.ADSMOGO, "midi积分墙 初始化失败：" + e.getMessage());
			}
		}
	}

	private static boolean midiFlag = false;
	private Offer offer;
	public static int midiPoints = 0;

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public long getPoints(Context context, int singlePoint) {
		L.i(MogoOffersUtil.ADSMOGO, "midi积分墙 获取积分");
		try {
			AdWall.getPoints(this);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "midi积分墙 获取积分失败：" + e.getMessage());
		}
		// Cached total, shared by all instances. It starts at 0 and is updated only by the success
		// callbacks.
		return midiPoints;

	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int points) {
		// The spend is checked against the cached total. With midiPoints 50, a spend of 60 is
		// skipped and no callback follows. A spend of 50 or less goes to the SDK, which reports
		// the new total in onSpendPoints.
		if (points <= midiPoints)
			AdWall.spendPoints(points, this);

	}

	@Override
	@Deprecated
	public void addPoints(Context context, int singlePoint) {
		AdWall.awardPoints(singlePoint, this);
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "midi积分墙 展示积分墙");
		try {
			AdWall.showAppOffers(this);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "midi积分墙 展示积分墙失败" + e.getMessage());
		}
	}

	/**
	 * The failure callbacks do nothing, so midiPoints keeps its previous value.
	 */
	@Deprecated
	@Override
	public void onFailSpendPoints() {

	}

	@Override
	public void onSpendPoints(String currencyName, int pointTotal) {
		midiPoints = pointTotal;
		MogoOffer.pointChange(context, this, this.offer.type, pointTotal);
	}

	@Override
	public void onAwardPoints(String currencyName, int pointTotal) {
		midiPoints = pointTotal;
		MogoOffer.pointChange(context, this, offer.type, pointTotal);
	}

	@Override
	public void onFailAwardPoints() {
	}

	@Override
	public void onFailReceivePoints() {

	}

	@Override
	public void onReceivePoints(String currencyName, int pointTotal) {
		midiPoints = pointTotal;
		MogoOffer.pointChange(context, this, offer.type, pointTotal);
	}

	@Override
	public void onDismissApps() {
	}

	@Override
	public void onShowApps() {

	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放 midi积分墙");
		midiFlag = false;
	}
}
