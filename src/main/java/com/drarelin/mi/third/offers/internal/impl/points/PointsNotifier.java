/*
 * Broadcasts the current points balance after it changes. It goes first to the JavaScript
 * callbacks in PointsCallbackRegistry and then to the PointsChangeNotify listeners held by
 * ListenerHolder. The balance is reread from PointsStorage instead of being passed in, so everyone
 * sees the stored value. Listeners are called directly on the main thread and are otherwise posted
 * as PointsNotifyTask through TaskScheduler.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import android.content.Context;

import com.drarelin.mi.third.offers.PointsChangeNotify;
import com.drarelin.mi.third.common.listener.ListenerHolder;
import com.drarelin.mi.third.util.task.TaskScheduler;

import java.util.List;

/**
 * 用户点数变换广播器
 *
 */
public class PointsNotifier extends ListenerHolder
{
	private Context appContext;
	private static PointsNotifier instance;

	/**
	 * 创建一个用户点数的管理类
	 */
	public PointsNotifier(Context ctx)
	{
		// Only the application context is kept, so an Activity passed in is not retained by the
		// singleton.
		appContext = ctx.getApplicationContext();
		if(appContext == null)
			throw new NullPointerException("Context is null");
	}

	/**
	 * 获取实例
	 *
	 * @param ctx 上下文
	 * @return
	 */
	public static synchronized PointsNotifier getInstance(Context ctx)
	{
		if(instance == null)
		{
			// Only the first caller's context is used; later calls get the same instance whatever
			// context they pass.
			instance = new PointsNotifier(ctx);
		}
		if(instance == null)
			throw new NullPointerException("Context is null");
		return instance;
	}

	/**
	 * Package-private and called by PointsStorage after a successful save, outside its lock.
	 */
	void notifyBalanceChanged()
	{
		try{
			PointsCallbackRegistry.getInstance().onPointBalanceChange(PointsStorage.getInstance(appContext).getBalance());
		}catch(Throwable t)
		{
		}

		try{
			List callbackList = getListeners();
			if(callbackList != null && callbackList.size() > 0)
			{
				// Read once and shared by all listeners in this pass.
				int balance = PointsStorage.getInstance(appContext).getBalance();

				for(int i = 0;i < callbackList.size();i++)
				{
					// Each listener is guarded separately, so one that throws does not stop the
					// rest.
					try{
					PointsChangeNotify pc = (PointsChangeNotify)callbackList.get(i);
					if(pc != null)
					{
						if(TaskScheduler.isMainThread())
							pc.onPointBalanceChange(balance);
						else
							TaskScheduler.getInstance().post(new PointsNotifyTask(pc,balance));
					}
					}catch(Throwable t){}
				}
			}
		}catch(Throwable t){
		}
	}
}
