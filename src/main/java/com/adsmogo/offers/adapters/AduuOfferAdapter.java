/*
 * Bridges the MainLoadCavasManager score wall to MogoOfferAdapter. The constructor sets the
 * platform keys once per process, guarded by a static flag that clear resets. getPoints reads the
 * score synchronously, caches it in aduuPoint and reports it to MogoOffer.pointChange, while
 * spendPoints and addPoints change the score and then report the fresh value.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOffersManager;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

/**
 * aduu积分墙
 * 
 */
public class AduuOfferAdapter extends MogoOfferAdapter {
	/**
	 * Holds the last score read by getPoints and is lowered by spendPoints, but addPoints does not
	 * raise it. It stays 0 until getPoints runs, so any spend before then does nothing.
	 */
	public static int aduuPoint = 0;
	private static boolean aduuFlag = false;

	public AduuOfferAdapter(Context c, Offer offer) {
		super(c, offer);
		L.i(MogoOffersUtil.ADSMOGO, "aduu积分墙 loaded");
		if (!aduuFlag) {
			// The flag is set before the try, so a failed setup is not tried again until clear
			// resets it.
			aduuFlag = true;
			try {
				// Keys are set only when the manager exists; otherwise the flag is still set and
				// nothing is configured.
				if(MogoOffer.mogoOffersManager != null){
					MainLoadCavasManager.setAdMogoKey(MogoOffersManager.keyAdMogo);
					MainLoadCavasManager.setPlatformKey("xxx");
				}
			} catch (Exception e) {

				L.e(MogoOffersUtil.ADSMOGO, "aduu积分墙 初始化失败：" + e.getMessage());
			}
		}
	}

	@Override
	@Deprecated
	public void handle(Context c) {

	}

	@Override
	public long getPoints(Context c, int t) {
		int point = 0;
		L.i(MogoOffersUtil.ADSMOGO, "获取 aduu积分墙 积分");
		try {
			point = MainLoadCavasManager.getScore(c);
			aduuPoint = point;
			MogoOffer.pointChange(c, this, offer.type, point);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "aduu积分墙,获取  积分失败：" + e.getMessage());
		}
		return point;
	}

	@Override
	@Deprecated
	public void spendPoints(Context c, int p) {
		System.out.println("Mogo消费积分 外" + p);
		// Compares with the cached value, lowered by each spend, not a fresh read; a larger
		// request does nothing.
		if (p <= aduuPoint) {
			System.out.println("Mogo消费积分 内");
			MainLoadCavasManager.minusScore(c, p);
			aduuPoint -= p;

			MogoOffer.pointChange(c, this, offer.type, MainLoadCavasManager.getScore(c));
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context c, int p) {
		MainLoadCavasManager.plusScore(c, p);
		MogoOffer.pointChange(c, this, offer.type, MainLoadCavasManager.getScore(c));
	}

	@Override
	public void showOffer(Context c) {
		try {
			L.i(MogoOffersUtil.ADSMOGO, "展示aduu积分墙");
			MainLoadCavasManager.serverID = 2;
			MainLoadCavasManager.setPlatformKey("xxx");
			MainLoadCavasManager.openOffer(c);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "展示aduu积分墙失败：" + e.getMessage());
		}
	}

	@Override
	public void clear() {
		aduuFlag = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放aduu积分墙");
	}
}
