/*
 * Carries one balance value to one PointsChangeNotify listener as a Runnable, so the notice can be
 * posted through a scheduler; a null listener, or one that throws, is ignored.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import com.drarelin.mi.third.offers.PointsChangeNotify;

/**
 * 用户点数变换作为一个task
 *
 */
public class PointsNotifyTask implements Runnable {
	private PointsChangeNotify callback;
	private int balance;

	public PointsNotifyTask(PointsChangeNotify callback,int balance)
	{
		this.callback = callback;
		this.balance = balance;
	}
	@Override
	public void run() {
		try{
			if(callback != null)
				callback.onPointBalanceChange(balance);
		}catch(Throwable t){
		}
	}

}
