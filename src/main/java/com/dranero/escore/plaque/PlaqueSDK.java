/*
 * Public entry point for interstitial ads, kept as a process-wide singleton. If an app id is
 * already configured, each request goes straight to PlaqueManager. Otherwise it first initializes
 * the SDK with a callback that continues the request once init finishes.
 */
package com.dranero.escore.plaque;

import android.content.Context;
import android.view.View;

import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

public class PlaqueSDK {

	private PlaqueSDK() {
		super();
	}

	Context context = null;
	public static PlaqueSDK instance = null;

	UpdateScordNotifier updateScordNotifier = null;

	/**
	 * Lazily creates the single instance. The context is replaced on every call, while a null
	 * notifier keeps the one set earlier.
	 */
	public static PlaqueSDK getInstance(Context ctx,
			UpdateScordNotifier notifier) {
		if (instance == null) {
			instance = new PlaqueSDK();
		}
		instance.setContext(ctx);
		if(notifier!=null){
			instance.setUpdateScordNotifier(notifier);
		}
		return instance;
	}

	private void setContext(Context ctx) {
		context = ctx;
	}

	private void setUpdateScordNotifier(UpdateScordNotifier notifier) {
		updateScordNotifier = notifier;
	}

	public void getPlaque(View view, int status) {
		// An empty or null appId means the SDK has not been set up, so init runs first and
		// PlaqueViewScoreNotifier continues with the view and status.
		if (SdkConfig.appId != null && !SdkConfig.appId.equals("")) {
			PlaqueManager.showPlaque(context, view, status, updateScordNotifier);
		} else {
			YjfSDK sdk = YjfSDK.getInstance(context, new PlaqueViewScoreNotifier(
					this, view, status));
			sdk.initInstance("", "", "", "");
		}
	}
	
	public UpdateScordNotifier getUpdateScordNotifier(){
		return updateScordNotifier;
	}

	/**
	 * Same split as getPlaque, but it only starts a background preload, either now or after init.
	 */
	public void preloadingPlaque(int status) {
		if (SdkConfig.appId != null && !SdkConfig.appId.equals("")) {
			PlaqueManager.preloadPlaque(context, status);
		} else {
			YjfSDK sdk = YjfSDK.getInstance(context, new PlaqueSdkScoreNotifier(
					this, status));
			sdk.initInstance("", "", "", "");
		}
	}

}
