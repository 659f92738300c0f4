/*
 * Wraps the Youmi offer-wall SDK behind the MogoOfferAdapter interface. The constructor reads the
 * app key and secret from the offer's JSON key, then initialises the SDK once per process, guarded
 * by a static flag. showOffer opens the wall, and getPoints queries the balance and passes it to
 * MogoOffer.pointChange. clear signals app exit and resets the flag, so the next adapter created
 * initialises the SDK again.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;
import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

import org.json.JSONObject;

public class YoumiOfferAdapter extends MogoOfferAdapter{

	/**
	 * Shared by all instances. It becomes true only after init and onAppLaunch both return, and
	 * clear sets it back to false.
	 */
	private static boolean isLoaded = false;
	private String AppID;
	private String AppSecret;
	public YoumiOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "有米积分墙 loaded");
		// If the key is not valid JSON or lacks the field, either value falls back to an empty
		// string, and init still runs with it.
		AppID = getIdOrKey(offer.key, "AppKey");
		AppSecret = getIdOrKey(offer.key, "SecretKey");
		try {
			if (!isLoaded) {// 静态标记，只初始化一次
				// 初始化接口
				AdManager.getInstance(context).init(AppID, AppSecret, false);
				OffersManager.getInstance(context).onAppLaunch();
				isLoaded = true;
			}
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "有米积分墙初始化失败：" + e.getMessage());
		}
	}

	@Deprecated
	@Override
	public void handle(Context context) {
		// do nothing
	}

	@Override
	public long getPoints(Context context ,int action) {
		L.i(MogoOffersUtil.ADSMOGO, "有米 获取 积分");
		int pointCount = 0;
		try {
			// 查询积分
			pointCount = PointsManager.getInstance(context).queryPoints();
			// pointChange receives the queried count. If either call throws, the count reached so
			// far is returned: 0 when the query itself failed.
			MogoOffer.pointChange(context, this, offer.type,
					pointCount);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "有米 获取 积分失败; " + e.getMessage());
		}

		return pointCount;
	}

	@Deprecated
	@Override
	public void spendPoints(Context context, int amount) {
	}

	@Deprecated
	@Override
	public void addPoints(Context context, int amount) {
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "展示有米积分墙");
		try {
			OffersManager.getInstance(context).showOffersWall();
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "有米 展示积分墙失败：" + e.getMessage());
		}
	}

	public String getIdOrKey(String key, String nameKey) {
		String mAOId = "";
		try {
			JSONObject jsonObj = new JSONObject(key);
			mAOId = jsonObj.getString(nameKey);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "有米 请检查您积分墙ID填写是否正确; "
					+ e.getMessage());
		}
		return mAOId;
	}

	@Override
	public void clear() {
		// Uses the context field inherited from the base class, not a parameter.
		OffersManager.getInstance(context).onAppExit();
		isLoaded = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放有米积分墙");
	}

}
