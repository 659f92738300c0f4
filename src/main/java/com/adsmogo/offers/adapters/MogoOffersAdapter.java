/*
 * Adapter for type 270, backed by static MainLoadCavasManager calls. The constructor passes the
 * AdMogo key to the manager once, until clear() resets the flag. getPoints caches the score in
 * mogoPoint, spendPoints checks spends against that cache, and every change is reported through
 * MogoOffer.pointChange.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.util.Log;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOffersManager;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

public class MogoOffersAdapter extends MogoOfferAdapter {

	public MogoOffersAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "自动配置积分墙 loaded");
		// mogoFlag is set even when passing the key fails, so that step is not retried. The key is
		// set only while MogoOffer.mogoOffersManager is non-null.
		if (!mogoFlag) {
			try {
				if (MogoOffer.mogoOffersManager != null)
					MainLoadCavasManager
							.setAdMogoKey(MogoOffersManager.keyAdMogo);
			} catch (Exception e) {
				Log.w(MogoOffersUtil.ADSMOGO, "请检查您MogoID填写是否正确");
			}
			mogoFlag = true;
		}
	}

	private static boolean mogoFlag = false;
	public static int mogoPoint = 0;

	@Override
	public void handle(final Context context) {

	}

	@Override
	public long getPoints(Context context, int singlePoint) {
		int point = MainLoadCavasManager.getScore(context);
		mogoPoint = point;
		L.i(MogoOffersUtil.ADSMOGO, "自动配置积分墙 获取积分");
		MogoOffer.pointChange(context, this, this.offer.type, point);
		return point;
	}

	@Override
	public void spendPoints(Context context, int points) {
		System.out.println("Mogo消费积分 外" + points);
		// Uses the total cached by the last getPoints, lowered by each spend. mogoPoint starts at 0,
		// so a positive spend does nothing until getPoints has run.
		if (points <= mogoPoint) {
			System.out.println("Mogo消费积分 内");
			MainLoadCavasManager.minusScore(context, points);
			// Example: with a cache of 100, spending 30 calls minusScore(30) and leaves the cache
			// at 70. It then reports the fresh score read back from the manager.
			mogoPoint -= points;
			MogoOffer.pointChange(context, this, this.offer.type,
					MainLoadCavasManager.getScore(context));
		}
	}

	@Override
	public void addPoints(Context context, int singlePoint) {
		// Does not touch mogoPoint, so the spend check keeps using the older cache until getPoints
		// runs again.
		MainLoadCavasManager.plusScore(context, singlePoint);
		MogoOffer.pointChange(context, this, this.offer.type,
				MainLoadCavasManager.getScore(context));
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "展示 自动配置积分墙 ");
		// serverID is reset to 0 on every open, before the wall is shown.
		MainLoadCavasManager.serverID = 0;
		MainLoadCavasManager.openOffer(context);
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放 自动配置积分墙 ");
		mogoFlag = false;
	}
}
