/*
 * Adapts the Baidu app-offers SDK. The constructor sets the app SID and secret, parsed from a JSON
 * offer.key, and getPoints reads the balance synchronously and reports it to
 * MogoOffer.pointChange. showOffer opens the wall.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.baidu.mobads.appoffers.OffersManager;

import net.bradavo.show.util.L;

import org.json.JSONObject;

/**
 * 百度积分墙
 * 
 */
public class BaiDuOfferAdapter extends MogoOfferAdapter {

	public BaiDuOfferAdapter(Context c, Offer offer) {
		super(c, offer);
		try {
			// These are static OffersManager settings, so each new instance overwrites them, and a
			// missing field is passed on as an empty string.
			OffersManager.setAppSid(getIdOrKey(offer.key, "AppID"));
			OffersManager.setAppSec(getIdOrKey(offer.key, "AppSEC"));
			L.i(MogoOffersUtil.ADSMOGO, "打开百度积分墙");
		} catch (Exception e) {
			L.i(MogoOffersUtil.ADSMOGO, "打开百度积分墙失败:" + e.getMessage());
		}

	}

	/**
	 * Returns the string under wName in the JSON conf, or an empty string if either parsing or the
	 * lookup fails.
	 */
	public String getIdOrKey(String conf, String wName) {
		String temp = "";
		try {
			JSONObject json = new JSONObject(conf);
			temp = json.getString(wName);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "百度积分墙 请检查您积分墙ID填写是否正确; " + e.getMessage());
		}
		return temp;

	}

	@Override
	@Deprecated
	public void handle(Context c) {

	}

	@Override
	public long getPoints(Context c, int t) {
		int points = 0;
		try {
			points = OffersManager.getPoints(c);
			MogoOffer.pointChange(c, this, offer.type, points);
			L.i(MogoOffersUtil.ADSMOGO, "获取百度积分墙积分");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "百度积分墙获取积分失败：" + e.getMessage());
		}
		// Returns 0 when the read throws, and no point change is reported in that case.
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
			OffersManager.showOffers(c);
			L.i(MogoOffersUtil.ADSMOGO, "展示百度积分墙");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "百度积分墙显示失败：" + e.getMessage());
		}

	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放百度积分墙");
	}
}
