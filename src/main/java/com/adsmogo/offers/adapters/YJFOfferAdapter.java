/*
 * Drives an offer wall through static MainLoadCavasManager calls and one static
 * DataLoaderForYijifenGeneral shared across instances. The static YJFFlag limits loader creation
 * to the first constructor after load or clear, and only when MogoOffer.mogoOffersManager is set.
 * getPoints reads the score on a background thread and reports it through MogoOffer.pointChange.
 * spendPoints and addPoints change the score through MainLoadCavasManager and report the new
 * value.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOffersManager;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.DataLoaderForYijifenGeneral;
import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

public class YJFOfferAdapter extends MogoOfferAdapter{
	
	public static int YJFPoint = 0;
	
	private static DataLoaderForYijifenGeneral dataLoaderForYijifenGeneral;
	
	private static boolean YJFFlag = false;
	

	public YJFOfferAdapter(final Context context, Offer offer) {
		
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "易积分 积分墙 loaded");
		// The platform key is set on every construction, even when the init below is skipped.
		MainLoadCavasManager.setPlatformKey(offer.key);
		if(!YJFFlag){
			// The flag is set before the attempt, so a failed or skipped init is not retried until
			// clear resets it.
			YJFFlag = true;
			try {
				if(MogoOffer.mogoOffersManager!=null){
					MainLoadCavasManager.setAdMogoKey(MogoOffersManager.keyAdMogo);
					dataLoaderForYijifenGeneral = new DataLoaderForYijifenGeneral(context,null);
				}
			}catch (Exception e) {
				L.e(MogoOffersUtil.ADSMOGO, "易积分 积分墙 初始化失败：" + e.getMessage()+"  StackTrace:  "+e.getStackTrace());
			}
		}
	}

	@Deprecated
	@Override
	public void handle(Context context) {
	}


	@Override
	public long getPoints(final Context context, int type) {
		L.i(MogoOffersUtil.ADSMOGO, "获取 易积分 积分墙 积分");
		// The loader is read off the calling thread, so pointChange runs on this worker thread
		// while the method returns 0 at once.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					int point=dataLoaderForYijifenGeneral.getPoints();
					MogoOffer.pointChange(context, YJFOfferAdapter.this, offer.type,point );
					L.i(MogoOffersUtil.ADSMOGO, "易积分 通用积分墙  获取积分 adapter："+point);
				} catch (Exception e) {
					L.e(MogoOffersUtil.ADSMOGO, "易积分 积分墙,获取  积分失败："
							+ e.getMessage()+"  StackTrace:  "+e.getStackTrace());
				}
			}}).start();
		return 0;
	}

	@Deprecated
	@Override
	public void spendPoints(Context context, int points) {
		System.out.println("Mogo消费积分 外"+points);
		// Spends only when the amount does not exceed YJFPoint, then reports the score read back
		// after subtracting.
		if(points<=YJFPoint){
			System.out.println("Mogo消费积分 内");
			MainLoadCavasManager.minusScore(context, points);
			MogoOffer.pointChange(context, this, offer.type, MainLoadCavasManager
					.getScore(context));
		}
	}

	@Deprecated
	@Override
	public void addPoints(Context context, int points) {
		// The score is re-read after adding rather than computed locally, so the reported value is
		// whatever MainLoadCavasManager holds.
		MainLoadCavasManager.plusScore(context, points);
		MogoOffer.pointChange(context, this, offer.type, MainLoadCavasManager
				.getScore(context));
	}

	@Override
	public void showOffer(Context context) {
		MainLoadCavasManager.setPlatformKey(offer.key);
		MainLoadCavasManager.serverID = 4;
		MainLoadCavasManager.openOffer(context);
	}

	@Override
	public void clear() {
		YJFFlag = false;
	}
}
