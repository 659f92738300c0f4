/*
 * Callback through which the host app receives the current total score.
 */
package com.adsmogo.offers;

public interface MogoOfferPointCallBack
{
    
    /**
     * 积分更新时回调，开发者可以据此更新页面
     * 
     * @param pointsChanged
     *            当前积分
     */
    public void updatePoint(long pointsChanged);
}
