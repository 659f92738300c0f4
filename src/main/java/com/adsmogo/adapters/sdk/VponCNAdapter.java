/*
 * Shows a Vpon banner inside the mediation container and reports the outcome of that request once.
 * handle() gets the config interface, activity and config center from their references and returns
 * quietly if any is gone. It then starts the request timer, sizes an AdView from the screen width,
 * licenses it for the CN or TW platform, registers this adapter as its listener and adds it to the
 * container. The SDK callbacks, the timeout and setup errors all report through sendResult.
 * sendResult stops the timer and clears the core listener, so any later report is dropped.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

import java.lang.ref.WeakReference;

public class VponCNAdapter extends AdsMogoAdapter implements AdListener {

	/**
	 * Static, so it is shared by every instance. When it is set, it alone picks the platform and
	 * the config country code is never read.
	 */
	private static VponPlatform vponStart = null;
	public static void setVponStart(VponPlatform start) {
		vponStart = start;
	}
	private Activity activity;
	private AdsMogoConfigCenter configCenter;
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private AdView adView;

	public enum VponPlatform {
		TW, CN
	};

	public VponCNAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) {
		super(adsMogoConfigInterface, ration);
	}

	/**
	 * View handle of vponcn
	 */
	@Override
	public void handle() {

		adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference
				.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> activityWeakReference = adsMogoConfigInterface
				.getActivityReference();
		if (activityWeakReference == null) {
			return;
		}
		activity = activityWeakReference.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}
		// The timer starts before the ad type check, so the unsupported-type path still stops it
		// through sendResult.
		startTimer();
		// Only ad type 2 (banner) is handled; any other type fails at once.
		if (configCenter.getAdType() == 2) {
			try {
				DisplayMetrics metric = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metric);
				int WIDTH = metric.widthPixels;

				// ad size depends on the screen width
				int adWidth;
				int adHeight;
				// The banner keeps a 320:48 ratio at each step. For example, a 540 px wide screen
				// gets 480x72, a 1080 px screen gets 720x108 and a 320 px screen gets 320x48.
				if (WIDTH < 480) {
					adWidth = 320;
					adHeight = 48;
				} else if (WIDTH >= 480 && WIDTH < 720) {
					adWidth = 480;
					adHeight = 72;
				} else {
					adWidth = 720;
					adHeight = 108;
				}

				String countryCodeStr = "cn";
				if (vponStart != null){
                    L.i("AdsMOGO SDK",  "vponStart not null");
					if (vponStart == VponPlatform.CN) {
						countryCodeStr = "cn";
					} else {
						countryCodeStr = "us";
					}
				} else {
					if (configCenter != null) {
						// The value from the config is used as is. A null or any code other than
						// "cn" leads to the TW platform below.
						countryCodeStr = configCenter.getCountryCode();
                        L.i("AdsMOGO SDK",  "countryCodeStr :" + countryCodeStr);
					}
				}
				adView = new AdView(activity, adWidth, adHeight);
				// Calling equals on the literal means a null country code does not throw and
				// simply selects TW.
				if (!"cn".equals(countryCodeStr)) {
					// countryCodeStr other ,use tw mode
					L.i("AdsMOGO SDK",  "vpon AdOnPlatform.TW");
					adView.setLicenseKey(this.getRation().key,
							AdOnPlatform.TW, false);
				} else {
					// countryCodeStr = cn ,use cn mode
					L.i("AdsMOGO SDK",  "vpon AdOnPlatform.CN");
					adView.setLicenseKey(this.getRation().key,
							AdOnPlatform.CN, false);
				}

				adView.setAdListener(this);
				RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// -1 is RelativeLayout.TRUE, so the banner is centred in its parent.
				mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adsMogoConfigInterface.addMogoView(adView, mLayoutParams);
			} catch (IllegalArgumentException e) {
				// adView is still null here if the exception came before it was built.
				sendResult(false, adView);
			}

		} else {
			L.e("AdsMOGO SDK",  "nonsupport type");
			sendResult(false, null);
		}
	}



	@Override
	public void onRecevieAd(AdView view) {
		// Detaching the listener first keeps any further SDK callback for this view from reporting
		// a second time.
		view.setAdListener(null);
		if (!activity.isFinishing()) {
            L.d("AdsMOGO SDK",  "Vpon success");
			sendResult(true, view);
		}
	}

	@Override
	public void onFailedToRecevieAd(AdView view) {
		view.setAdListener(null);
		if (!activity.isFinishing()) {
            L.d("AdsMOGO SDK",  "Vpon failure");
			sendResult(false, view);
		}
	}

	@Override
	public void finish() {
        L.d("AdsMOGO SDK",  "Vpon Finished");
		if (adsMogoCoreListener != null) {
			// With the listener cleared, a later timeout or callback returns from sendResult
			// without reporting.
			adsMogoCoreListener = null;
		}
	}

	@Override
	public Ration click() {
		return this.getRation();
	}

	@Override
	public void requestTimeOut() {
        L.e("AdsMOGO SDK",  "vpon time out");
		// Passes the current adView, which may be null if handle returned before creating it.
		sendResult(false, adView);
	}

	/**
	 * Stops the request timer and reports the request result once.
	 * 
	 * @param isSucceed
	 *            whether the ad request succeeded
	 * @param view
	 *            the ad view
	 */
	private void sendResult(boolean isSucceed, ViewGroup view) {
		shoutdownTimer();
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (adsMogoCoreListener == null) {
			return;
		}
		if (!isSucceed) {
			adsMogoCoreListener.requestAdFail(view);
		} else {
			adsMogoCoreListener.requestAdSuccess(view, 30);
		}
		// Clearing the listener makes reporting one-shot: whichever of a callback, a timeout or an
		// error comes first is the only one delivered.
		adsMogoCoreListener = null;
	}

}
