package com.drarelin.mi.third.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarelin.mi.third.offers.internal.impl.points.OffersAlarmScheduler;

/**
 * 积分墙定时器的广播：积分墙标记的时间超过15分钟后取消定时器
 */
public class OffersReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		OffersAlarmScheduler.cancelAlarmIfExpired(context);
	}
}
