package com.drarelin.mi.third.core.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast that shows a given view.
 */
public class ViewToast {

	private Toast toast;

	private ViewToast(Toast toast) {
		this.toast = toast;
	}

	/**
	 * @param duration  milliseconds; 3500 and more show the toast long, less short
	 */
	public static ViewToast make(Context ctx, View view, int duration) {
		Toast toast = new Toast(ctx.getApplicationContext());
		toast.setView(view);
		toast.setDuration(duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		return new ViewToast(toast);
	}

	public void show() {
		toast.show();
	}
}
