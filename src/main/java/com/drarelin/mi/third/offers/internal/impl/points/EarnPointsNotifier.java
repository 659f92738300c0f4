/*
 * Tells the user that points were earned for an order, by a toast, a status-bar notification or
 * both, depending on two switches read from PointsManager. The host app's own package info
 * supplies the notification icon and title. It is looked up at most once per call, and only when
 * one of the outputs is enabled. The toast is not shown here but posted as a ToastTask through
 * TaskScheduler, sized to 80% of the screen width. All failures are swallowed, so a display error
 * never reaches the caller.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarelin.mi.third.offers.EarnPointsOrderInfo;
import com.drarelin.mi.third.offers.PointsManager;
import com.drarelin.mi.third.offers.PointsReceiver;
import com.drarelin.mi.third.util.device.DeviceState;
import com.drarelin.mi.third.util.device.InstalledAppInfo;
import com.drarelin.mi.third.util.device.PackageUtil;
import com.drarelin.mi.third.util.task.TaskScheduler;

import java.util.Random;

/**
 * 积分获取通知
 *
 */
public class EarnPointsNotifier {
	/**
	 * 显示积分获取提示
	 */
	public static void showEarnPointsTips(Context ctx,EarnPointsOrderInfo orderInfo)
	{
		if(orderInfo == null)
		{
			return;
		}

		try
		{
			// Loaded lazily and shared by the two branches, so when both are enabled the package
			// lookup happens only once.
			InstalledAppInfo appInfo = null;

			if(PointsManager.getInstance(ctx).isEnableEarnPointsToastTips())
			{
				if(appInfo == null)
					appInfo = PackageUtil.getAppInfo(ctx,ctx.getPackageName());

				showEarnPointsToast(ctx, orderInfo,appInfo);
			}

			if(PointsManager.getInstance(ctx).isEnableEarnPointsNotification())
			{
				if(appInfo == null)
					appInfo = PackageUtil.getAppInfo(ctx,ctx.getPackageName());

				showEarnPointsNotification(ctx, orderInfo,appInfo);
			}
		}
		catch(Throwable t)
		{
		}
	}

	private static void showEarnPointsNotification(Context ctx,EarnPointsOrderInfo orderInfo,InstalledAppInfo appInfo)
	{
		try
		{
			String msg = orderInfo.getMessage();
			String orderID = orderInfo.getOrderID();
			// Serves as both the notification id and the PendingIntent request code. It is random
			// by default but replaced by the order ID's hash, so repeated notices for the same
			// order reuse one id and replace each other instead of stacking.
			int uid = new Random(System.currentTimeMillis()).nextInt();
			if(orderID != null)
				uid = orderID.hashCode();

			NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notify = new Notification();
			// FLAG_AUTO_CANCEL removes the notification when the user taps it.
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.icon = appInfo.getIconId();

			// Tapping broadcasts the view-points action named by PointsReceiver.
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the
			// same request code.
			Intent intent = new Intent(PointsReceiver.getActionName_ViewPoints(ctx));
			PendingIntent pi = PendingIntent.getBroadcast(ctx, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			String title = appInfo.getLabel();
			// Appending "" turns a null label into the text "null" instead of passing null.
			notify.setLatestEventInfo(ctx, title+"", msg, pi);
			nm.notify(uid, notify);
		}
		catch(Throwable t)
		{
		}
	}

	private static void showEarnPointsToast(Context ctx,EarnPointsOrderInfo orderInfo,InstalledAppInfo appInfo)
	{
		try
		{
			String msg = orderInfo.getMessage();
			// A null message produces no toast at all.
			if(msg != null)
			{
				int width = 0;
				try
				{
					// Takes 80% of the screen width, for example 1080 px gives 864. If the screen
					// size cannot be read, width stays 0.
					width = (int)(DeviceState.getInstance(ctx).getScreenWidth()*0.8);
				}
				catch(Throwable t)
				{
				}

				ToastTask toastTask = new ToastTask(ctx,msg,3500,width);
				TaskScheduler.getInstance().post(toastTask);
			}
		}
		catch(Throwable t)
		{
		}
	}
}
