/*
 * Adapts the DianJin platform. The first constructor initializes it from the AppId and AppKey in a
 * JSON offer.key, and every constructor hides its floating view. getPoints returns 0 at once, and
 * its listener later stores the balance in dianjinPoints and reports it to MogoOffer.pointChange.
 * clear destroys the platform and resets the static flag, so the next constructor initializes
 * again.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

import net.bradavo.show.util.L;

import org.json.JSONObject;

/**
 * 点金积分墙
 * 
 */
public class DianJinOfferAdapter extends MogoOfferAdapter {
	private static boolean isInit = false;
	public static int dianjinPoints = 0;
	/**
	 * Shadows the inherited offer field, and the listener in getPoints reads this copy.
	 */
	private Offer offer;

	public DianJinOfferAdapter(Context c, Offer offer) {
		super(c, offer);
		L.i(MogoOffersUtil.ADSMOGO, "金积分墙 loaded");
		this.offer = offer;
		try {
			if (!isInit) {

				int appId = Integer.parseInt(getIdOrKey(offer.key, "AppId")); // 你的APPID
				String appKey = getIdOrKey(offer.key, "AppKey"); // 你的APPKEY

				// 必须先调用初始化函数
				DianJinPlatform.initialize(c, appId, appKey);
                // Set only after initialize returns, so a parse or init failure is tried again on
                // the next construction.
                isInit = true;
			}
			DianJinPlatform.hideDianJinFloatView(c);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您点金积分墙初始化失败:" + e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void handle(Context c) {

	}

	@Override
	public long getPoints(final Context c, final int t) {
		L.i(MogoOffersUtil.ADSMOGO, "点金 获得 当前积分");
		DianJinPlatform.getBalance(c, new WebServiceListener<Float>() {

			@Override
			public void onResponse(int errorCode, Float response) {
				switch (errorCode) {
				case 0:
					// The Float balance is truncated toward zero, so 12.9 becomes 12.
					dianjinPoints = (Float.valueOf(response)).intValue();

					MogoOffer.pointChange(c, DianJinOfferAdapter.this, offer.type, dianjinPoints);
					break;
				// 0xffffffff is the int -1; any other nonzero code is only printed.
				case 0xffffffff:
					L.e(MogoOffersUtil.ADSMOGO, "点金 获得 当前积分失败");
					break;
				default:
					System.out.println("获取点金错误：" + errorCode);
					break;
				}
			}
		});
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
		L.i(MogoOffersUtil.ADSMOGO, "点金 展示积分墙");
		try {
			System.out.println("展示点金积分墙");
			DianJinPlatform.setFloatViewOfferWallStyle(DianJinPlatform.OfferWallStyle.ORANGE);
			DianJinPlatform.showOfferWall(c, DianJinPlatform.Oriention.SENSOR, DianJinPlatform.OfferWallStyle.ORANGE);

		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "点金 展示积分墙失败：" + e.getMessage());
		}

	}

	public String getIdOrKey(String conf, String wName) {
		String temp = "";
		try {
			JSONObject json = new JSONObject(conf);
			temp = json.getString(wName);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您点金积分墙ID填写是否正确; " + e);
		}
		return temp;

	}

	@Override
	public void clear() {
		DianJinPlatform.destroy();
		isInit= false;
		L.i(MogoOffersUtil.ADSMOGO, "释放点金积分墙");
	}

}
