/*
 * Builds the view for a custom points toast and shows it with ViewToast. The view is a
 * RelativeLayout, black or with the nine-patch background from ToastBackground, holding one
 * centered, padded TextView with the message. Any failure while building leaves the view null, and
 * any failure while showing it is swallowed.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarelin.mi.third.core.toast.ViewToast;
import com.drarelin.mi.third.offers.res.ToastBackground;
import com.drarelin.mi.third.util.device.DeviceState;

/**
 * 待显示的toast view
 *
 */
public class ToastViewFactory {
	private static View createToastView(Context ctx,String msg,int width)
	{
		View root = null;

		try
		{
		RelativeLayout rl = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView textView = new TextView(ctx);
		DeviceState dc = DeviceState.getInstance(ctx);

		// Solid black stays as the fallback if the nine-patch cannot be created.
		rl.setBackgroundColor(Color.BLACK);
		try
		{
			ToastBackground background = new ToastBackground();
			NinePatchDrawable icon = background.create(ctx);
			if(icon != null)
			{
				rl.setBackgroundDrawable(icon);
			}
		}
		catch(Throwable t)
		{
		}

		textView.setTextColor(Color.parseColor(""));
		// The shadow radius is 1.0 passed through DeviceState.scale, offset by 1 pixel right and
		// down.
		textView.setShadowLayer(dc.scale(1.0F), 1, 1, Color.BLACK);
		textView.setText(msg);
		// setTextSize with one argument uses scaled-pixel units.
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);

		// 10 dip converted to pixels and applied on all four sides.
		int padding = dc.dipToPx(10);
		textView.setPadding(padding, padding, padding, padding);

		// Zero or less keeps the text view's natural width.
		if(width > 0)
			textView.setWidth(width);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(textView, params);

		root = rl;
		}
		catch(Throwable t)
		{
		}

		return root;
	}

	/**
	 * 显示toast
	 * @param duration 显示时长
	 * @param width 宽度
	 */
	public static void showToast(Context ctx,String msg,int duration, int width)
	{
		// A null message shows nothing.
		if(msg == null)
			return;

		try
		{
			ViewToast.make(ctx, createToastView(ctx,msg,width),duration).show();
		}
		catch(Throwable t)
		{
		}
	}
}
