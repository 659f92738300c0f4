package com.adsmogo.offers;

import android.content.Context;

/**
 * Registered through MogoOffer.setMogoOfferListCallback, which passes it on to MogoOffersManager.
 */
public interface MogoOfferListCallback
{
    /**
     * 自定义弹出窗回调，由开发者自己定义Dialog样式
     * 
     * @param context
     * @param title
     *            窗口标题 通过setOfferListTitle(String title)设置
     * @param offerNameList
     *            当前可用OfferName列表
     */
    public void showOfferListDialog(Context context, String title, String[] offerNameList);
}
