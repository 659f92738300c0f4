package com.drarelin.mi.third.offers.internal.impl.points;

import android.content.Context;

/**
 * 在主线程显示积分toast
 */
public class ToastTask implements Runnable {
	private Context ctx;
	private String msg;
	private int duration;
	private int width;

	public ToastTask(Context ctx, String msg, int duration, int width)
	{
		this.ctx = ctx;
		this.msg = msg;
		this.duration = duration;
		this.width = width;
	}

	@Override
	public void run() {
		ToastViewFactory.showToast(ctx, msg, duration, width);
	}
}
