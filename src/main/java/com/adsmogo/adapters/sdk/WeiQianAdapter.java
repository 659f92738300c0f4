/*
 * Shows a WeiQian banner in the mediation container and reports the result of the request once.
 * handle() gets the config interface, activity and config center, starts the timer and reads AppID
 * and PublisherID from the ration key, which is parsed as JSON. It then builds a WQAdView,
 * registers this adapter for its events and adds the view to the container. Received and failed
 * events and the timeout each go through sendResult. sendResult stops the timer and clears the
 * core listener, so only the first report reaches it. clearCache closes and drops the view.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.bravator.sdk.WQAdEventListener;
import com.bravator.sdk.WQAdView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiQianAdapter extends AdsMogoAdapter implements WQAdEventListener {

	private Activity activity;
	private AdsMogoConfigCenter configCenter;
	private AdsMogoConfigInterface adsMogoConfigInterface;

	/**
	 * Both are filled in handle from the ration key JSON before the view is initialised with them.
	 */
	private String AppID = null;
	private String PublisherID = null;

	private WQAdView adView;

	public WeiQianAdapter(AdsMogoConfigInterface adsMogoConfigInterface,
			Ration ration) throws JSONException
	{
		super(adsMogoConfigInterface, ration);
        L.v("AdsMOGO SDK",  "WeiQianSDKAdapter start");
	}

	@Override
	public void handle() {
		adsMogoConfigInterface = (AdsMogoConfigInterface) adsMogoConfigInterfaceReference
				.get();
		// ---------------------Get activity first, and cache it inside the
		// adapter-----------------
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
		// --------------------Get config center-----------------
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}
		
		try {
			// This asks for a custom timer length. If that call throws, the default timer is
			// started instead so the request still times out.
			startTimer(30000);
		} catch(Exception e) {
			L.e("AdsMOGO SDK",  "startTimer(time) err " + e);
			startTimer();	
		}
		
		if (configCenter.getAdType() == 2)
		{
			try {
				// The ration key must be a JSON object holding both "AppID" and "PublisherID". If
				// either is missing, getString throws, and the catch below reports a failure with
				// adView still null.
				JSONObject json = new JSONObject(getRation().key);
				AppID = json.getString("AppID");
				PublisherID = json.getString("PublisherID");
			
			// --------------------Banner ad--------------------------------------
			if (configCenter.getAdType() == 2)
			{
				adView = new WQAdView(activity);
				adView.init(AppID, PublisherID);	
				adView.setAdEventListener(this);
				RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams( 
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT); 
				mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adsMogoConfigInterface.addMogoView(adView, mLayoutParams);	
			} else {
				configCenter.getAdType();
			}
			} catch (Exception e)
			{
				// This catches errors from parsing and from building or adding the view, and turns
				// any of them into a single failure report.
				L.d("AdsMOGO SDK","WeiQian failure" + e);
				sendResult(false, adView);
			}
		} else {
            L.e("AdsMOGO SDK",  "nonsupport type");
			sendResult(false, null);
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		// Clearing the listener makes any later callback or timeout pass through sendResult
		// without reporting.
		adsMogoCoreListener = null;
        L.d("AdsMOGO SDK",  "WeiQian finish");
	}

	/**
	 * Closes and releases the ad view.
	 */
	@Override
	public void clearCache() {
		if (adView != null) {
			// The view is closed before its reference is dropped, so a second clearCache call does
			// nothing.
			adView.closeAdView();
			adView = null;
		}
	}

	@Override
	public void requestTimeOut() {
        L.e("AdsMOGO SDK",  "weiqian time out");
		sendResult(false, adView);
	}

	private void sendResult(boolean isSucceed, ViewGroup nend) {
		shoutdownTimer();
		if (activity == null)
			return;
		if (activity.isFinishing())
			return;
		if (adsMogoCoreListener == null)
			return;
		if (!isSucceed) {
			adsMogoCoreListener.requestAdFail(nend);
		} else {
			adsMogoCoreListener.requestAdSuccess(nend, 56);
		}
		// Reporting is one-shot: the first of received, failed or timeout wins.
		adsMogoCoreListener = null;
	}

	@Override
	public void onWQAdDismiss(WQAdView view) {
        // Dismiss, click and view events are only logged and do not affect the reported result.
        L.d("AdsMOGO SDK",  "weiqian onWQAdDismiss");
		
	}

	@Override
	public void onWQAdFailed(WQAdView adView) {
        L.e("AdsMOGO SDK",  "weiqian failed : onWQAdFailed");
		sendResult(false, adView);
	}

	@Override
	public void onWQAdReceived(WQAdView adView) {
        L.d("AdsMOGO SDK",  "weiqian onWQAdReceived");
		sendResult(true, adView);
	}

	@Override
	public void onWQAdClick(WQAdView adView) {
        L.d("AdsMOGO SDK",  "weiqian onWQAdClick");
	}
	
	@Override
	public void onWQAdView(WQAdView view) {
        L.d("AdsMOGO SDK",  "weiqian onWQAdView succeed");
	}
}
