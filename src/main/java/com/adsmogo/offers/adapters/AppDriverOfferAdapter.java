/*
 * Adapts the AppDriver SDK, whose site ID, site key and media ID come from a JSON string in
 * offer.key. Balance queries run off the calling thread: getPoints starts a PointThread that
 * stores the result in point and then posts to pointHandler. The handler reports the balance to
 * MogoOffer.pointChange, or logs a failure while point is still -1. showOffer starts the SDK's
 * promotion activity with the identifier and media ID.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.adways.appdriver.sdk.AppDriverDeveloper;
import net.adways.appdriver.sdk.AppDriverFactory;
import net.bradavo.show.util.L;

import org.json.JSONObject;

/**
 * 爱普动力积分墙
 * 
 */
public class AppDriverOfferAdapter extends MogoOfferAdapter {
	/** mediaID = 6 测试 */
	private int mMediaId = 6;
	
	private int siteID = 0;
	
	private String siteKEY = null;
	/** 积分 */
	private int point = -1;
	/** 这里可以保存登录id */
	private String identifier = "0";

	private final int QUERYTYPE = 0;

	private int type = 0;

	public AppDriverOfferAdapter(Context c, Offer offer) {
		super(c, offer);
		try {
			//加载基本信息
			siteID = Integer.parseInt(getIdOrKey(offer.key, "siteID"));
			siteKEY = getIdOrKey(offer.key, "siteKEY");
			mMediaId = Integer.parseInt(getIdOrKey(offer.key, "mediaID"));
			// Reached only when every field parses. getIdOrKey returns an empty string for a
			// missing key, which parseInt rejects, and mMediaId then keeps 6.
			AppDriverDeveloper.requestAppDriver(c, siteID, siteKEY);
			L.i(MogoOffersUtil.ADSMOGO, "打开爱普动力积分墙");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您爱普动力积分墙信息填写是否正确:" + e.getMessage());
		}

	}

	@Override
	@Deprecated
	public void handle(Context c) {

	}

	@Override
	public long getPoints(Context c, int t) {
		int points = 0;
		try {
			new PointThread().start();
			L.i(MogoOffersUtil.ADSMOGO, "获取爱普动力积分墙积分");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "爱普动力积分墙 获取积分失败:" + e.getMessage());
		}
		// Always 0, because the thread delivers the balance later through pointHandler.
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
		try {
			Intent intent = new Intent(c, AppDriverFactory.getPromotionClass(c));
			intent.putExtra("IDENTIFIER", identifier);
			intent.putExtra("MEDIA_ID", mMediaId);
			c.startActivity(intent);
			L.i(MogoOffersUtil.ADSMOGO, "展示爱普动力积分墙");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "爱普动力积分墙 展示失败:" + e.getMessage());
		}

	}

	/**
	 * Returns the string under wName in the JSON conf, or an empty string when conf is not valid
	 * JSON or lacks that key. For example, {"siteID":"12"} with siteID gives "12".
	 */
	public String getIdOrKey(String conf, String wName) {
		String temp = "";
		try {
			JSONObject json = new JSONObject(conf);
			temp = json.getString(wName);
		} catch (Exception e) {
			L.w(MogoOffersUtil.ADSMOGO, "请检查您爱普动力积分墙ID填写是否正确; " + e);
		}
		return temp;

	}

	private class PointThread extends Thread {

		@Override
		public void run() {
			// The message is obtained before the query, so it is sent even when the query throws,
			// and point then keeps its previous value.
			Message msg = pointHandler.obtainMessage();
			switch (type) {
			case QUERYTYPE:
				try {
					point = AppDriverDeveloper.queryPoint(identifier, mMediaId);
				} catch (Exception e) {
					L.e(MogoOffersUtil.ADSMOGO, "爱普动力积分墙 获取积分失败" + e.getMessage());
				}
				break;

			default:
				break;
			}
			pointHandler.sendMessage(msg);
		}
	}

	private Handler pointHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (type) {
			case QUERYTYPE:
				// -1 is only the starting value. A later failed query leaves the last good balance
				// in place, and that balance is reported again.
				if (point != -1) {
					MogoOffer.pointChange(context, AppDriverOfferAdapter.this, offer.type, point);
				} else {
					L.e(MogoOffersUtil.ADSMOGO, "爱普动力积分墙 获取积分失败");
				}
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放爱普动力积分墙");
	}

}
