package com.drarelin.mi.third.offers.wall;

import com.drarelin.mi.third.webcache.ActionCallback;

/**
 * 积分墙页面的宿主
 */
public interface OffersWallCallback extends ActionCallback {

	/**
	 * @return 当前是否可以展示积分墙
	 */
	public boolean canShowAdNow();
}
