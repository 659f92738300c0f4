/*
 * Base class for ad adapters. The constructor reads the Ration and, if the layout and its activity
 * are still alive, builds a map of numbered parameters from the layout's AdConfig, the screen, the
 * last location and, in test mode, targeting values. triggerAdInHandler detaches a new ad view
 * from any old parent, adds it to the layout's RelativeLayout, then removes older children from
 * the front so the newest remains. requestStrategy checks the ration's strategy against the SDK
 * core's first pending report.
 */
package com.mj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mj.config.MjConfiguration;
import com.mj.constants.Constants;
import com.mj.util.CommonUtils;
import com.mj.util.SafeTimer;
import com.mj.obj.AdConfig;
import com.mj.obj.Ration;
import com.eldato.android.EldatoTargeting;
import com.eldato.android.dynload.SdkUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * layoutRef holds the layout of this adapter, so each adapter works in its own layout. It
 * is weak, so get() may return null.
 */
public abstract class MjAdapter {
	protected WeakReference layoutRef;
	/**
	 * Ration ad types for which params 53 and 54 are switched to true and false.
	 */
	private static List adTypeIds;
	/**
	 * Volatile, so a value written by setFlag on one thread is seen by the others.
	 */
	protected volatile boolean enabled = true;
	private Ration ration;

	static {
		new SafeTimer();
		adTypeIds = Arrays.asList(new Integer[] { 10, 16, 26, 30, 36, 37, 99 });
	}

	public MjAdapter(Object aLayout, Object aRation) {
		// The ration is cast to Ration and the layout later to MjLayout, so callers must pass
		// those types.
		layoutRef = new WeakReference(aLayout);
		ration = (Ration) aRation;

		final String appKeyStr = ration.appId;
		final String slotIdStr = ration.slotId;
		final boolean testMode = ration.testMode;

		// Nothing is built if the weakly held layout has already been collected or its activity is
		// gone.
		MjLayout mjLayout = (MjLayout) layoutRef.get();
		if (mjLayout != null) {
			AdConfig adConfig = mjLayout.adConfig;
			// The text colour takes its red, green and blue parts from the config's offsetX,
			// offsetY and alpha fields; the background takes them from red, green and blue.
			int textFontColor = Color.rgb(adConfig.offsetX, adConfig.offsetY, adConfig.alpha);
			int bgColor = Color.rgb(adConfig.red, adConfig.green, adConfig.blue);
			int linkColor = Color.rgb(65, 65, 65);
			Activity activity = (Activity) mjLayout.activityRef.get();
			if (activity != null) {
				// Test mode decides whether key 5 and the targeting keys 17 to 21 come from
				// EldatoTargeting.
				boolean isTest = CommonUtils.isTestMode();
				Map params;
				params = new HashMap();
				// 按序号填充传给广告 SDK 的参数

				Context context = (Context) mjLayout.activityRef.get();
				params.put(1, context);
				params.put(2, appKeyStr);
				params.put(3, slotIdStr);
				params.put(4, adConfig.fontSize);
				if (isTest) {
					params.put(5, EldatoTargeting.getTestMode(testMode));
				} else {
					params.put(5, testMode);
				}
				params.put(6, activity);
				params.put(7, textFontColor);
				params.put(8, bgColor);
				params.put(9, 255);
				params.put(10, null);
				params.put(11, null);
				params.put(12, 0);
				params.put(13, 0);
				params.put(14, false);
				params.put(15, null);
				params.put(16, false);
				// Targeting values come from EldatoTargeting only in test mode; otherwise fixed
				// defaults are used.
				if (isTest) {
					EldatoTargeting.Gender gender = EldatoTargeting
							.getGender();
					// An unknown gender maps to null rather than to a default.
					if (gender == EldatoTargeting.Gender.FEMALE) {
						params.put(17, "female");
					} else if (gender == EldatoTargeting.Gender.MALE) {
						params.put(17, "male");
					} else {
						params.put(17, null);
					}

					params.put(18, EldatoTargeting.getBirthDate());
					params.put(19, EldatoTargeting.getPostalCode());
					params.put(20, adConfig.locationEnabled == 1);
					params.put(21, EldatoTargeting.getKeywords());
				} else {
					params.put(17, "male");
					params.put(18, null);
					params.put(19, null);
					params.put(20, null);
					params.put(21, null);
				}

				Display display = activity.getWindowManager()
						.getDefaultDisplay();
				// Screen size in pixels as width "x" height, for example 480x800.
				params.put(
						22,
						new StringBuilder(String.valueOf(display.getWidth()))
								.append("x").append(display.getHeight())
								.toString());
				params.put(23, null);
				params.put(24, true);
				params.put(25, activity.getPackageName());
				params.put(26, 0);
				params.put(27, 0);
				params.put(28, 0);
				params.put(29, 0);
				if (isTest) {
					// The birth date is formatted as four-digit year, month and day digits, or
					// null when none is set.
					params.put(
							30,
							EldatoTargeting.getBirthDate() == null ? null
									: new SimpleDateFormat("yyyyMMdd")
											.format(EldatoTargeting
													.getBirthDate()
													.getTime()));
				} else {
					params.put(31, null);
				}
				params.put(31, mjLayout.lastLocation);
				params.put(32, 0);
				params.put(33, linkColor);
				params.put(34, 255);
				params.put(35, 5);
				params.put(36, true);
				params.put(37, 15);
				params.put(38, null);
				params.put(39, null);
				params.put(40, 0);
				params.put(41, -1);
				params.put(42, false);
				params.put(43, "Mj SDK v1.0.0");
				params.put(44, 311);
				params.put(45, 0);
				params.put(46, 0);
				params.put(47, false);
				params.put(48, 0);
				params.put(49, true);
				params.put(50, 0.0D);
				params.put(51, 0.0D);
				params.put(52, null);
				params.put(53, false);
				params.put(54, true);
				params.put(55, null);
				params.put(56, null);
				params.put(57, null);
				params.put(58, null);
				params.put(59, mjLayout.screenWidth);
				params.put(60, mjLayout.adHeight);
				// For example, adType 16 is listed, so 53 becomes true and 54 false; an unlisted
				// type keeps false and true.
				if (adTypeIds.contains(ration.adType)) {
					params.put(53, true);
					params.put(54, false);
				}

				params.put(61, 1);
				params.put(62, 2);
				params.put(63, 2);

				// Coordinates are sent only when location is enabled in the config and a last
				// location exists. Otherwise key 64 is false and both coordinates are 0.
				if (adConfig.locationEnabled == 1
						&& mjLayout.lastLocation != null) {
					params.put(64, true);
					params.put(65, mjLayout.lastLocation.getLatitude());
					params.put(66, mjLayout.lastLocation.getLongitude());
				} else {
					params.put(64, false);
					params.put(65, 0);
					params.put(66, 0);
				}
				params.put(67, null);
				params.put(68, "");
				params.put(69, "");
			}
		}

		new SafeTimer();
	}

	/**
	 * Removes the child at index 0 once for each child but the last, so only the last-added view
	 * remains: 3 children mean 2 removals. Unlike removePreAdview, it does this even when the new
	 * view is empty.
	 */
	protected void forceRemovePreAdview(MjLayout mjLayout,
			ViewGroup newAdview) {
		int currCount = ((RelativeLayout) mjLayout.layoutRef.get())
				.getChildCount();
		if (currCount > 1) {
			for (int i = 0; i < currCount - 1; i++) {
				if (((RelativeLayout) mjLayout.layoutRef.get()).getChildAt(0) != null) {
					Log.d(Constants.sdkVersion, "remove pre adview "
							+ ((RelativeLayout) mjLayout.layoutRef.get())
									.getChildAt(0));
					((RelativeLayout) mjLayout.layoutRef.get())
							.removeViewAt(0);
				}
			}
		}
	}

	public void handle() {
	}

	protected void removeParentFromAdview(ViewGroup viewGroup) {
		if (viewGroup.getParent() != null) {
			((RelativeLayout) viewGroup.getParent()).removeAllViews();
		}
	}

	protected void removePreAdview(MjLayout mjLayout,
			ViewGroup newAdview) {
		int currCount = ((RelativeLayout) mjLayout.layoutRef.get())
				.getChildCount();
		int newAdviewCount = newAdview.getChildCount();
		// Trims only when the new ad view has content of its own, so an empty view never displaces
		// the current ad.
		if (currCount > 1 && newAdviewCount > 0) {
			for (int i = 0; i < currCount - 1; i++) {
				if (((RelativeLayout) mjLayout.layoutRef.get()).getChildAt(0) != null) {
					Log.d(Constants.sdkVersion, "remove pre adview "
							+ ((RelativeLayout) mjLayout.layoutRef.get())
									.getChildAt(0));
					((RelativeLayout) mjLayout.layoutRef.get())
							.removeViewAt(0);
				}
			}
		}
	}

	protected boolean requestStrategy(SdkUtil adCore,
			ViewGroup newAdview) {
		// Strategy 1 returns true when a core exists and its first pending report is non-null.
		// Strategy 2 also needs newAdview to be null. Any other strategy returns false.
		if (ration.strategy == 1) {
			if ((adCore != null)
					&& (adCore.getPendingReports().get(0) != null))
				return true;
		} else if ((ration.strategy == 2) && (newAdview == null)
				&& ((adCore != null) && (adCore.getPendingReports()
						.get(0) != null)))
			return true;
		return false;
	}

	/**
	 * Empty default that subclasses may override.
	 */
	public void setConfigRepository(MjConfiguration aConfigRepos) {
	}

	public void setDexClassLoader(ClassLoader aClassLoader) {
	}

	public void setFlag(boolean ip) {
		this.enabled = ip;
	}

	public void triggerAdInHandler(ViewGroup newAdview) {
		// Stops if the weakly held layout has been collected.
		if (layoutRef.get() == null)
			return;
		// Detaches the view first, because a view that still has a parent cannot be added again.
		// It then goes in at full width (-1) and wrapped height (-2).
		removeParentFromAdview(newAdview);
		((RelativeLayout) ((MjLayout) layoutRef.get()).layoutRef.get())
				.addView(newAdview, new RelativeLayout.LayoutParams(-1, -2));
		// Runs after addView, so the new view is the last child and survives the trimming.
		removePreAdview((MjLayout) layoutRef.get(), newAdview);
	}
}
