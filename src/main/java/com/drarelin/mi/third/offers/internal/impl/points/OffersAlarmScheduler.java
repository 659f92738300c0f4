/*
 * Manages one repeating AlarmManager alarm that broadcasts to OffersReceiver about once a minute.
 * Every method builds the same PendingIntent from a fixed request code, so a later schedule
 * replaces the earlier one and cancel removes whatever is set. startAlarm also records a start
 * time in OffersPrefs and cancelAlarm clears it. That mark lets cancelAlarmIfExpired stop the
 * alarm once more than 15 minutes have passed.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarelin.mi.third.offers.OffersReceiver;

/**
 * 积分墙定时器
 *
 */
public class OffersAlarmScheduler {
	/**
	 * 启动alarm
	 */
	public static void startAlarm(Context ctx)
	{
		try{
			OffersPrefs.markAlarmTime(ctx);
			AlarmManager am = (AlarmManager)ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = getAlarmIntent(ctx);

			if(pi != null)
			{
				// Type 1 is AlarmManager.RTC, so the alarm does not wake the device. It first
				// fires one minute from now and then every 60000 ms, with inexact timing allowed.
				am.setInexactRepeating(1, System.currentTimeMillis()+ 60000, 60000, pi);
			}
		}catch(Throwable t){
		}
	}

	/**
	 * 延时启动alarm
	 *
	 * @param delayTime 延时(毫秒)
	 */
	public static void startAlarmDelayed(Context ctx, long delayTime)
	{
		// Zero or negative delays schedule nothing.
		if(delayTime <= 0)
			return;

		// Unlike startAlarm, this does not refresh the stored mark, so expiry still counts from
		// the last mark.
		try{
			AlarmManager am = (AlarmManager)ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = getAlarmIntent(ctx);

			if(pi != null)
			{
				am.setInexactRepeating(1, System.currentTimeMillis()+ delayTime, 60000, pi);
			}
		}catch(Throwable t){
		}
	}

	/**
	 * 取消alarm
	 */
	public static void cancelAlarm(Context ctx)
	{
		try{
			OffersPrefs.clearAlarmTime(ctx);
			AlarmManager am = (AlarmManager)ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = getAlarmIntent(ctx);

			if(pi != null)
			{
				am.cancel(pi);
			}
		}catch(Throwable t){
		}
	}

	/**
	 * 如果过期，那么取消alarm
	 */
	public static void cancelAlarmIfExpired(Context ctx)
	{
		try
		{
			// Due when the current time minus the stored mark exceeds 15 minutes, so a cleared
			// mark of 0 counts as due.
			if(OffersPrefs.isAlarmDue(ctx))
				cancelAlarm(ctx);
		}
		catch(Throwable t)
		{
		}
	}

	private static PendingIntent getAlarmIntent(Context ctx)
	{
		PendingIntent pi = null;
		try
		{
			ctx = ctx.getApplicationContext();
			Intent intent = new Intent(ctx,OffersReceiver.class);
			// Uses the same context, class and request code on every call, so every method
			// addresses the same alarm.
			pi = PendingIntent.getBroadcast(ctx, 115029712, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		catch(Throwable t){}
		return pi;
	}
}
