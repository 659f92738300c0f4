/*
 * Wraps the RG offer-wall SDK behind the MogoOfferAdapter contract. The first constructor call
 * initializes the SDK with offer.key and registers one listener, and the static flag makes later
 * instances reuse that setup until clear resets it. Balance queries are asynchronous: getPoints
 * only asks the SDK, and the listener's query callback later passes the coin count to
 * MogoOffer.pointChange.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.rrgame.RGDevMode;
import com.rrgame.RGListener;
import com.rrgame.RGManager;

import net.bradavo.show.util.L;

/**
 * 艾德尔积分墙
 * 
 */
public class AderOfferAdapter extends MogoOfferAdapter {
	/**
	 * Shared by all instances and set only after both init and listener registration succeed, so a
	 * failed init is tried again by the next constructor.
	 */
	private static boolean isInit = false;

	public AderOfferAdapter(Context c, Offer offer) {
		super(c, offer);
		if(!isInit){
			try {
				String appID = offer.key;
				RGManager.init(c, appID, RGDevMode.RELEASE_MODE);
				RGManager.getInstance().setListener(new RGListener() {

					@Override
					public void RGSpendCallback(boolean success, String describle) {

					}

					@Override
					public void RGQueryCallback(boolean success, long coins, String describle) {

						L.i(MogoOffersUtil.ADSMOGO, "艾德尔积分墙获取积分成功，score:" + coins);

						 // A narrowing cast, so a coin count above Integer.MAX_VALUE wraps around
						 // instead of being clamped.
						 int adPoint = (int) coins;
						MogoOffer.pointChange(AderOfferAdapter.this.context, AderOfferAdapter.this, AderOfferAdapter.this.offer.type, adPoint);

					}

					@Override
					public void RGLoadSuccessCallback() {

						L.i(MogoOffersUtil.ADSMOGO, "艾德尔积分墙广告请求成功");

					}

					@Override
					public void RGLoadFailedCallback(int errorCode, String errorMsg) {

						L.e(MogoOffersUtil.ADSMOGO, "艾德尔积分墙开启服务失败,errorCode:" + errorCode + ",errorMsg:" + errorMsg);
					}

					@Override
					public void RGCloseActionCallback() {

						L.i(MogoOffersUtil.ADSMOGO, "艾德尔积分墙关闭");

					}
				});
				isInit = true;
				L.i(MogoOffersUtil.ADSMOGO, "初始化艾德尔积分墙成功");
			} catch (Exception e) {
				L.e(MogoOffersUtil.ADSMOGO, "初始化艾德尔积分墙失败：" + e.getMessage());
			}
		}
		
	}

	@Override
	@Deprecated
	public void handle(Context c) {

	}

	@Override
	public long getPoints(Context c, int type) {
		try {
			RGManager.getInstance().query(); 
			L.i(MogoOffersUtil.ADSMOGO, "获取艾德尔积分墙分数");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "获取艾德尔积分墙分数失败," + e.getMessage());
		}
		// Always returns 0, because the real balance reaches MogoOffer.pointChange through
		// RGQueryCallback once the query finishes.
		return 0;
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
		try {
			RGManager.getInstance().show();
			L.i(MogoOffersUtil.ADSMOGO, "展示艾德尔积分墙");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "展示艾德尔积分墙失败，" + e.getMessage());
		}
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放艾德尔积分墙");
		// The flag is reset before destroy runs, so the next constructor initializes the SDK again
		// even if destroy throws.
		isInit = false;
		RGManager.getInstance().destroy();
	}
}
