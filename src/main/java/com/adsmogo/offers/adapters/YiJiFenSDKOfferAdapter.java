/*
 * Connects the YjfSDK and ScoreWallSDK wall, with credentials read from the app manifest's
 * meta-data instead of offer.key. Initialisation is guarded by the static yijifenFlag together
 * with a static Context, and it reruns when a different Context is passed or after clear. The
 * adapter is its own UpdateScordNotifier, so score updates arrive in updateScoreSuccess, which
 * reports curScore through MogoOffer.pointChange.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.dranero.escore.scorewall.ScoreWallSDK;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

import net.bradavo.show.util.L;

import org.json.JSONException;

public class YiJiFenSDKOfferAdapter extends MogoOfferAdapter implements
		UpdateScordNotifier{

	/**
	 * Static, so it holds the Context of the most recent construction and is used by the callbacks
	 * and clear of every instance.
	 */
	private static Context context;
	private Offer offer;
	private static Boolean yijifenFlag = false;
	
	
	public YiJiFenSDKOfferAdapter(Context context, Offer offer)
			throws JSONException {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "易积分积分墙 loaded");
		this.offer = offer;
		// this.context resolves to the static field. Building with Activity A and then A again
		// skips init; building with Activity B replaces the stored Context and clears the flag so
		// init runs for B.
		if(this.context==null||context != YiJiFenSDKOfferAdapter.context){
			this.context=context;
			yijifenFlag = false;
		}
		if(!yijifenFlag){
			yijifenFlag=true;
			/**
			 * 开发者可参考该配置从manifest文件中读取自己的配置信息
			 */
			L.e("YjfSDK.getInstance(context).initInstance(this);", "YjfSDK.getInstance(context).initInstance(this);");
			try {
				ApplicationInfo appInfo = context
						.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				// YJF_APP_ID and YJF_DEV_ID are read as integers and turned into strings, while
				// the key and channel are read as strings.
				String YJF_APP_ID = "" + appInfo.metaData.getInt("YJF_APP_ID");
				
				String YJF_APP_KEY = appInfo.metaData.getString("YJF_APP_KEY");
				
				String YJF_DEV_ID = "" + appInfo.metaData.getInt("YJF_DEV_ID");
				
				String YJF_APP_CHANNEL = appInfo.metaData
						.getString("YJF_APP_CHANNEL");
				YjfSDK.getInstance(context, this).initInstance(YJF_APP_ID,
						YJF_APP_KEY, YJF_DEV_ID, YJF_APP_CHANNEL);
			} catch (Exception e) {
				// The flag is already true, so a failed init is not retried until the Context
				// changes or clear runs.
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	@Override
	public void handle(Context context) {
	}

	public static int yijifenPoints = 0;
	@Override
	public long getPoints(Context context, int type) {
		L.i(MogoOffersUtil.ADSMOGO, "易积分 积分墙 获取积分");
		try {
			ScoreWallSDK.getInstance(context,this).getScore();
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "易积分 积分墙 获取积分失败：" + e.getMessage());
		}
		// Returns the static yijifenPoints; the score just requested arrives later in
		// updateScoreSuccess.
		return yijifenPoints;
	}

	@Deprecated
	@Override
	public void spendPoints(Context context, int points) {
	}

	@Deprecated
	@Override
	public void addPoints(Context context, int points) {
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "易积分 积分墙 展示积分墙");
		try {
			ScoreWallSDK.getInstance(context,this).showAdlist();
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "易积分积分墙 展示积分墙失败" + e.getMessage());
		}
	}

	@Deprecated
	public void onFailSpendPoints() {
	}

	@Override
	public void updateScoreFailed(int type, int code, String message) {
		L.e("yijifen, update score failed");
	}

	@Override
	public void updateScoreSuccess(int type, int curScore, int addScore,
			String tipMessage) {
		L.e("yijifen, update score success/" + curScore);
		MogoOffer.pointChange(context, this, offer.type, curScore);
	}

	@Override
	public void clear() {
		YjfSDK.getInstance(context, this).recordAppClose();
		yijifenFlag = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放易积分SDK积分墙");
	}
}
