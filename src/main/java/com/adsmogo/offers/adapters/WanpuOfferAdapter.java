/*
 * Connects the Wanpu wall through one static AppConnect shared by every instance. The first
 * constructor creates it from offer.key, and clear finalizes and nulls it so the next constructor
 * creates another. The adapter is its own UpdatePointsNotifier: getPoints only starts a request,
 * and getUpdatePoints stores the reported total in the static wanpuPoints and forwards it to
 * MogoOffer.pointChange.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;

public class WanpuOfferAdapter extends MogoOfferAdapter implements
		UpdatePointsNotifier {

	private static AppConnect appConnect;

	private Offer offer;

	public static int wanpuPoints = 0;

	public WanpuOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "万谱积分墙 loaded");
		this.offer = offer;
		if (appConnect == null) {
			try {
				appConnect = AppConnect.getInstance(offer.key, "WAPS", context);
			} catch (Exception e) {
				L.e(MogoOffersUtil.ADSMOGO, "万谱积分墙 初始化失败：" + e.getMessage());
			}
		}
	}

	@Deprecated
	@Override
	public void handle(Context context) {
	}

	@Override
	public long getPoints(Context context, int type) {
		L.i(MogoOffersUtil.ADSMOGO, "万谱积分墙 获取积分");
		try {
			appConnect.getPoints(this);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "万谱积分墙 获取积分失败：" + e.getMessage());
		}
		// Returns the total from the most recent callback, not the one just requested, and 0 until
		// any callback has arrived.
		return wanpuPoints;
	}

	@Deprecated
	@Override
	public void spendPoints(Context context, int points) {
		// Spends only when the amount does not exceed the last known total: with 50 stored, a
		// request for 30 goes ahead and 60 does nothing.
		if (points <= wanpuPoints)
			AppConnect.getInstance(offer.key, "WAPS", context).spendPoints(
					points, this);
	}

	@Deprecated
	@Override
	public void addPoints(Context context, int points) {

		AppConnect.getInstance(context).awardPoints(points, this);
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "万谱积分墙 展示积分墙");
		try {
			appConnect.showOffers(context);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "万谱积分墙 展示积分墙失败：" + e.getMessage());
		}
	}

	public void getUpdatePoints(String currencyName, int pointTotal) {
		wanpuPoints = pointTotal;
		// The context is the one kept by the base class, and the callback reports under this
		// offer's type.
		MogoOffer.pointChange(context, this, offer.type, pointTotal);
	}

	public void getUpdatePointsFailed(String error) {
		L.w(MogoOffersUtil.ADSMOGO, "万普更新积分失败");
	}

	@Override
	public void clear() {
		appConnect.finalize();
		appConnect = null;
		L.i(MogoOffersUtil.ADSMOGO, "释放万普积分墙");
	}

}
