package com.mj.task;

import android.view.View;

import com.mj.MjLayout;
import com.mj.ad2.AdView2;
import com.mj.constants.Constants;

/**
 * Shows a loaded ad view in the layout's container in place of the previous one. Type 1 slides it
 * in.
 */
public final class LayoutTask implements Runnable {
	private MjLayout layout;
	private AdView2 view;
	private int type;

	public LayoutTask(MjLayout layout, AdView2 view, int type) {
		this.layout = layout;
		this.view = view;
		this.type = type;
	}

	@Override
	public void run() {
		layout.adapter.triggerAdInHandler(view);
		((View) layout.layoutRef.get()).setVisibility(View.VISIBLE);
		if (type == Constants.typeOne && MjLayout.fadeAnimation != null) {
			view.startAnimation(MjLayout.fadeAnimation);
		}
		layout.pendingShow = false;
		layout.adShowing = true;
	}
}
