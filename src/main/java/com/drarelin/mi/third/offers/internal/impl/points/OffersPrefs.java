/*
 * Stores a single timestamp in a private SharedPreferences file and answers whether it is older
 * than 15 minutes. Writes go through commit and so complete before returning. Every read or write
 * swallows errors, and a failed read gives 0.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 积分墙配置
 *
 */
public class OffersPrefs {
	private static long getLongPref(Context ctx,String name)
	{
		// Also the result when the key is absent or the read throws.
		long value = 0;

		try
		{
			SharedPreferences alarmSettings = ctx.getSharedPreferences("OFFERSCONFIG1", Context.MODE_PRIVATE);
			value = alarmSettings.getLong(name,0);
		}
		catch(Throwable t){}

		return value;
	}

	/**
	 * 设置alarm time
	 */
	static void markAlarmTime(Context ctx)
	{
		try
		{
			SharedPreferences alarmSettings = ctx.getSharedPreferences("OFFERSCONFIG1", Context.MODE_PRIVATE);
			alarmSettings.edit().putLong("", System.currentTimeMillis()).commit();
		}
		catch(Throwable t){}
	}

	/**
	 * 清除alarm time
	 */
	static void clearAlarmTime(Context ctx)
	{
		try
		{
			SharedPreferences alarmSettings = ctx.getSharedPreferences("OFFERSCONFIG1", Context.MODE_PRIVATE);
			// Writes 0 instead of removing the key, and isAlarmDue then treats 0 as long past.
			alarmSettings.edit().putLong("", 0).commit();
		}
		catch(Throwable t){}
	}

	/**
	 * 标记当前时间
	 */
	public static void markAlarmTimeNow(Context ctx)
	{
		// Public counterpart of markAlarmTime that writes the same key with the current time,
		// letting callers outside the package restart the 15-minute window.
		try
		{
			SharedPreferences alarmSettings = ctx.getSharedPreferences("OFFERSCONFIG1", Context.MODE_PRIVATE);
			alarmSettings.edit().putLong("", System.currentTimeMillis()).commit();
		}
		catch(Throwable t){}
	}

	/**
	 * alarm是否已经过期
	 *
	 * @return 距上次标记超过15分钟时为true
	 */
	static boolean isAlarmDue(Context ctx)
	{
		boolean due = false;
		try
		{
			long last = getLongPref(ctx,"");
			long now = System.currentTimeMillis();
			// 15 minutes is 900000 ms. For example, a mark set 16 minutes ago gives 960000 >
			// 900000, so due is true.
			if(now - last > 15L*60*1000)
			{
				due = true;
			}
		}
		catch(Throwable t){}
		return due;
	}
}
