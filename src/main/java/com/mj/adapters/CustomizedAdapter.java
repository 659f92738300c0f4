/*
 * Base class for custom ad adapters. handle() takes the activity and the current ration's two keys
 * from the layout and passes them to the subclass's onHandler. attachAdview2Layout can then attach
 * a view on the UI thread. Subclasses report the outcome with logDisplayAdSucceess or
 * logDisplayAdFailed.
 */
package com.mj.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mj.MjAdapter;
import com.mj.MjLayout;
import com.mj.obj.Ration;

public abstract class CustomizedAdapter extends MjAdapter {
	/**
	 * The Object arguments are cast to MjLayout and Ration, so any other type throws
	 * ClassCastException.
	 */
	public CustomizedAdapter(Object layout, Object ration) {
		super((MjLayout) layout, (Ration) ration);
	}

	public abstract void onHandler(Context context, RelativeLayout relativeLayout, String key, String key2);

	protected void attachAdview2Layout(ViewGroup group) {
		((Activity) ((MjLayout) this.layoutRef.get()).activityRef.get())
				.runOnUiThread(new AttachAdViewTask(this, group));
	}

	@Override
	public void handle() {
		Ration ration = ((MjLayout) this.layoutRef.get()).currentRation;
		// The layout object itself is passed as the RelativeLayout; this cast throws if it is not
		// one.
		onHandler((Context) ((MjLayout) this.layoutRef.get()).activityRef.get(), (RelativeLayout) this.layoutRef.get(),
				ration.key, ration.key2);
	}

	protected void logClickAd() {
	}

	protected void logDisplayAdFailed() {
		// This only reports while the adapter is enabled. Failure sends "0" as the first
		// handleAdResponse argument, success sends "1", and both use the current ration's type.
		if (this.enabled) {
			((MjLayout) this.layoutRef.get()).onRequestAd("1", "");
			((MjLayout) this.layoutRef.get()).handleAdResponse("0", "", ((MjLayout) this.layoutRef.get()).currentRation.type);
		}
	}

	protected void logDisplayAdSucceess() {
		if (this.enabled) {
			((MjLayout) this.layoutRef.get()).onRequestAd("1", "");
			((MjLayout) this.layoutRef.get()).handleAdResponse("1", "", ((MjLayout) this.layoutRef.get()).currentRation.type);
		}
	}
}
