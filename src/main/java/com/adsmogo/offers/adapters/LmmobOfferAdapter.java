/*
 * Bridges the Lmmob score wall into the common adapter contract. The constructor keeps offer.key
 * as the ad unit id, showOffer starts LmmobAdwallActivity with that id, and getPoints asks
 * AdUtility for the score asynchronously. Results arrive on the inner listener, which forwards
 * them through MogoOffer.pointChange. Spending and adding points do nothing.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.content.Intent;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.listener.AdUtilityListener;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.LmmobAdwallActivity;
import net.bradavo.show.util.L;

public class LmmobOfferAdapter extends MogoOfferAdapter {
	private String adUnitID;

	public LmmobOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙 loaded");
		this.adUnitID = offer.key;
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public long getPoints(Context context, int singlePoint) {
		L.i(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙 获取积分");
		try{
			AdUtility.getScore(adUnitID, context,
				new AdsMogoAdUtilityListener(), null);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙，" +
					" 查询积分错误：" + e.getMessage());
		}

		// Always 0, whatever the SDK later reports.
		return 0;
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int points) {
		
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int singlePoint) {
		
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙 展示积分墙");
		try{
			Intent intent = new Intent(context, LmmobAdwallActivity.class);
			intent.putExtra("adUnitID", adUnitID);
			// If the activity cannot be started, the exception is only logged and the caller gets
			// no signal.
			context.startActivity(intent);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙，展示错误：" +
					e.getMessage());
		}
	}

	/**
	 * Receives the asynchronous result of AdUtility.getScore. It uses the outer instance's context
	 * and offer, so the change is reported against this adapter and its offer type.
	 */
	private class AdsMogoAdUtilityListener implements AdUtilityListener {
		@Override
		public void onReceiveScore(int CODE, int score) {
			// CODE 1 and CODE 2 are forwarded the same way; any other CODE is dropped silently.
			switch(CODE) { 
			case 1: {
				MogoOffer.pointChange(context, LmmobOfferAdapter.this, offer.type,
						score);
			} break;
			case 2: {
				MogoOffer.pointChange(context, LmmobOfferAdapter.this, offer.type,
						score);
			} break;
			default:
				break;
			}
		}

		@Override
		public void onReceiveScoreFailed(int CODE, int eCode) {
			// Failures are only logged, with the message chosen by CODE. No pointChange is sent,
			// so listeners keep the last total they saw.
			switch(CODE) { 
			case 1: {
				L.e(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙，" +
						"查询积分错误，错误码是：" + eCode);
			} break;
			case 2: {
				L.e(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙，" +
						"减少积分错误，错误码是：" + eCode);
			} break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放力美积分墙");
	}

}
