package com.mj.task;

import android.view.View;
import android.widget.RelativeLayout;

import com.mj.AdUtils;
import com.mj.MjLayout;
import com.mj.settings.MjSettings;

/**
 * Puts the close button at the top right of the ad's parent, as its second child (where
 * removeCloseButton looks for it), when close buttons are on.
 */
public final class ShowCloseButtonTask implements Runnable {
	private MjLayout layout;

	public ShowCloseButtonTask(MjLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		if (!MjSettings.getInstance().isLogEnabled() || layout.closeButton == null || layout.closeButton.getParent() != null) {
			return;
		}
		RelativeLayout parent = (RelativeLayout) ((View) layout.layoutRef.get()).getParent();
		if (parent != null && parent.getChildCount() == 1) {
			int size = AdUtils.scale(20, MjSettings.ratio);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			parent.addView(layout.closeButton, params);
		}
	}
}
