package com.drarelin.mi.third.offers;

/**
 * 积分余额变化的回调
 */
public interface PointsChangeNotify {

	/**
	 * @param balance 当前积分
	 */
	public void onPointBalanceChange(int balance);
}
