/*
 * Builds the entry points that open the offer wall. One path returns an Intent for the full-screen
 * AdBrowser activity; the others show a dialog at once through AdViewController. Each variant
 * fills an AdInfo or AdInfoExtended with a fixed wall page URL, type 1 and a new JsActionFactory,
 * so the page's script calls are answered by this package's actions. The three dialog variants
 * share createDialogConfig and differ only in how the dialog is sized. Only the ratio-based
 * variant also starts the repeating alarm in OffersAlarmScheduler, and every method swallows any
 * Throwable and reports failure as null or false.
 */
package com.drarelin.mi.third.offers.internal.impl.launcher;

import android.content.Context;
import android.content.Intent;

import com.drarelin.mi.third.AdBrowser;
import com.drarelin.mi.third.webcache.AdInfo;
import com.drarelin.mi.third.webcache.AdInfoExtended;
import com.drarelin.mi.third.offers.internal.impl.points.OffersAlarmScheduler;
import com.drarelin.mi.third.offers.internal.js.JsActionFactory;
import com.drarelin.mi.third.ui.AdViewController;

/**
 * 积分墙的打开入口
 *
 */
public class OffersPageLauncher {
	/**
	 * 创建打开积分墙浏览器的Intent
	 *
	 * @param mask Intent flags
	 * @return
	 */
	public static Intent createBrowserIntent(Context ctx, int mask)
	{
		// Stays null when any step throws, so callers must check for null before starting the
		// activity.
		Intent intent = null;
		try{
			intent = new Intent(ctx,AdBrowser.class);
			AdInfo aInfo = new AdInfo(3,403);
			aInfo.setUrl("http://pages.offerwall.example/offer/aos/lists.html?type=1");
			aInfo.setType(1);
			aInfo.setActionFactory(new JsActionFactory());
			intent.putExtra("", aInfo);
			// The mask is OR-ed into the Intent's existing flags, for example
			// FLAG_ACTIVITY_NEW_TASK when launching from a non-Activity context.
			intent.addFlags(mask);
		}catch(Throwable t){
			intent = null;
		}
		return intent;
	}

	/**
	 * Holds the settings shared by every dialog variant; its page differs from the browser page
	 * only in the query type. Returns null on any failure, which the callers treat as not shown.
	 */
	private static AdInfoExtended createDialogConfig()
	{
		AdInfoExtended dInfo = null;
		try{
			dInfo = new AdInfoExtended(3,403);
			dInfo.setDialogMode(1);
			dInfo.setUrl("http://pages.offerwall.example/offer/aos/lists.html?type=32");
			dInfo.setType(1);
			dInfo.setActionFactory(new JsActionFactory());
		}catch(Throwable t){
			dInfo = null;
		}
		return dInfo;
	}

	/**
	 * 以dialog形式显示积分墙
	 *
	 * @return 是否显示
	 */
	public static boolean showDialog(Context ctx)
	{
		boolean result = false;
		try{
			AdInfoExtended dInfo = createDialogConfig();
			if(dInfo != null)
			{
				// Given as fractions, so 0.95 and 0.9 mean 95% and 90%, leaving a small margin
				// around the dialog.
				dInfo.setWidthRatio(0.95);
				dInfo.setHeightRatio(0.9);
				AdViewController.createDialog(ctx,dInfo).show();
				// True only once show() has returned without throwing.
				result = true;
			}
		}catch(Throwable t){
		}
		return result;
	}

	/**
	 * 指定比例播放dialog形式的积分墙
	 *
	 * @param width 宽度百分比
	 * @param height 高度百分比
	 * @return 是否显示
	 */
	public static boolean showDialogScaled(Context ctx, double width, double height)
	{
		boolean result = false;
		try{
			AdInfoExtended dInfo = createDialogConfig();
			if(dInfo != null)
			{
				dInfo.setWidthRatio(width);
				dInfo.setHeightRatio(height);
				AdViewController.createDialog(ctx,dInfo).show();

				// Has its own try, so a failure to schedule the alarm does not turn a dialog that
				// was already shown into a false result.
				try{
					OffersAlarmScheduler.startAlarm(ctx.getApplicationContext());
				}catch(Throwable t){
				}

				result = true;
			}
		}catch(Throwable t){
		}
		return result;
	}

	/**
	 * 指定宽度播放dialog形式的积分墙
	 *
	 * @param width 宽度
	 * @param height 高度
	 * @return 是否显示
	 */
	public static boolean showDialogSized(Context ctx, int width, int height)
	{
		boolean result = false;
		try{
			AdInfoExtended dInfo = createDialogConfig();
			if(dInfo != null)
			{
				// Fixed sizes replace the ratios of the other variants, and unlike
				// showDialogScaled this variant does not start the alarm.
				dInfo.setWidth(width);
				dInfo.setHeight(height);
				AdViewController.createDialog(ctx,dInfo).show();
				result = true;
			}
		}catch(Throwable t){
		}
		return result;
	}
}
