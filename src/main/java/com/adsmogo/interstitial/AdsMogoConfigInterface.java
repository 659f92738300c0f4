package com.adsmogo.interstitial;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

/**
 * What an adapter gets from the layout that hosts it.
 */
public interface AdsMogoConfigInterface {
	WeakReference<Activity> getActivityReference();

	AdsMogoConfigCenter getAdsMogoConfigCenter();

	/** Puts the adapter's ad view into the layout. */
	void addMogoView(ViewGroup view, RelativeLayout.LayoutParams params);
}
