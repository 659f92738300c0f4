package com.qq.e.appwall.util;

import android.content.Context;

public final class AppwallCacheManager {

	/**
	 * 广告墙缓存管理，目前只在AppwallController中创建，尚无其他调用
	 */
	public AppwallCacheManager(Context context) {
	}

}
