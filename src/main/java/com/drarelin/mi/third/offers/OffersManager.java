package com.drarelin.mi.third.offers;

import android.content.Context;

/**
 * 积分墙管理
 */
public class OffersManager {

	private static OffersManager instance;

	/** 开发者自定义的用户ID；本片段中没有设置它的入口，所以为null */
	String customUserId;

	public static synchronized OffersManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new OffersManager();
		}
		return instance;
	}

	public String getCustomUserId() {
		return customUserId;
	}
}
