/*
 * Adapter for the Momark wall. The constructor reads appKey and devId from offer.key, which must
 * be a JSON object, and initialises MomarkInitManager once for the class until clear() resets the
 * flag. getPoints queries the SDK synchronously and reports the result, showOffer opens the SDK's
 * wall activity, and spending or adding points does nothing.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import cn.momark.sdk.wall.control.activity.MomarkAppWallActivity;
import cn.momark.sdk.wall.control.controller.MomarkInitManager;
import cn.momark.sdk.wall.control.controller.MomarkPointsManager;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;

import org.json.JSONObject;

public class MomarkOfferAdapter extends MogoOfferAdapter {
    private static boolean isLoaded;
    private String appKey;
    private String devId;

    public MomarkOfferAdapter(final Context context, final Offer offer) {
        super(context, offer);
        L.i(MogoOffersUtil.ADSMOGO, "Momark积分墙 loaded");

        // A malformed key gives empty strings here, and init still runs with them.
        appKey = getIdOrKey(offer.key, "appKey");
        devId = getIdOrKey(offer.key, "devId");

        try {
            // isLoaded is static and set before init, so a failed init is not retried until
            // clear().
            if (!isLoaded) {
                isLoaded = true;
                MomarkInitManager.init(appKey, devId);
            }
        } catch (Exception e) {
            L.e(MogoOffersUtil.ADSMOGO, "Momark积分墙，初始化失败：" + e.getMessage());
        }

    }

    @Override
    @Deprecated
    public void handle(Context context) {

    }

    @Override
    public long getPoints(Context context, int singlePoint) {
        L.i(MogoOffersUtil.ADSMOGO, "Momark积分墙 获取积分");
        // points stays 0 if the query throws. pointChange is sent only after a successful query.
        int points = 0;
        try {
            points = MomarkPointsManager.queryPoints(context);
            MogoOffer.pointChange(context, this, this.offer.type,
                    points);
        } catch (Exception e) {
            L.e(MogoOffersUtil.ADSMOGO, "Momark积分墙，获取积分失败：" + e.getMessage());
        }

        return points;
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
        L.i(MogoOffersUtil.ADSMOGO, "Momark积分墙 展示积分墙");
        try {
            MomarkAppWallActivity.showAppWall(context);
        } catch (Exception e) {
            L.e(MogoOffersUtil.ADSMOGO, "Momark积分墙，展示化失败：" + e.getMessage());
        }
    }

    /**
     * Returns the named string field from the JSON in idOrKey, or "" when parsing fails or the
     * field is missing. For example, {"appKey":"a","devId":"d"} with "devId" gives "d".
     */
    public String getIdOrKey(String idOrKey, String idOrKeyName) {
        String idkey = "";
        try {
            JSONObject jsonObj = new JSONObject(idOrKey);
            idkey = jsonObj.getString(idOrKeyName);

        } catch (Exception e) {
            L.e(MogoOffersUtil.ADSMOGO, "请检查您 momark 积分墙ID填写是否正确; " + e.getMessage());
        }
        return idkey;
    }

    @Override
    public void clear() {
        isLoaded = false;
    }

}
