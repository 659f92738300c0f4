/*
 * Adapts the Adwo app-offer SDK. The first constructor creates one shared AdwoAppOffer from
 * offer.key, and getPoints and showOffer use it either to report the balance to
 * MogoOffer.pointChange or to open the wall.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.adwo.appoffer.AdwoAppOffer;

import net.bradavo.show.util.L;

/**
 * Adwo（安沃）积分墙
 * 
 */
public class AdwoOfferAdapter extends MogoOfferAdapter {
	private static AdwoAppOffer appOffer;

	public AdwoOfferAdapter(Context c, Offer offer) {
		super(c, offer);
		L.i(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙 loaded");
		try {
			// Later instances reuse the instance built from the first key, even if their own key
			// differs, until clear sets it to null.
			if (appOffer == null) {
				appOffer = AdwoAppOffer.getInstance(c, offer.key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙，初始化错误：" + e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void handle(Context c) {

	}

	@Override
	public long getPoints(Context c, int t) {
		L.i(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙 获取积分");
		int points = 0;
		try {
			// If construction failed, appOffer is null and the exception this causes is caught
			// below, so 0 is returned and no point change is reported.
			points = appOffer.getOfferPoints();
			MogoOffer.pointChange(c, this, offer.type, points);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙，获取积分失败：" + e.getMessage());
		}
		return points;
	}

	@Override
	@Deprecated
	public void spendPoints(Context c, int points) {

	}

	@Override
	@Deprecated
	public void addPoints(Context c, int points) {

	}

	@Override
	public void showOffer(Context c) {
		L.i(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙 展示积分墙");
		try {
			appOffer.showOffer(c);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙，展示失败：" + e.getMessage());
		}
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放安沃积分墙");
		appOffer = null;
	}
}
