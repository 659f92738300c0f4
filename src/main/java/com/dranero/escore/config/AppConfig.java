package com.dranero.escore.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.server.ReportService;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.InstalledAppUtil;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;
import com.dranero.escore.sdk.widget.WallMessages;

import java.util.List;

public class AppConfig {
    private static AppConfig instance = null;

    private Context context;

    private UpdateScordNotifier notifier = null;
    private boolean running;
    public BroadcastReceiver packageReceiver = new PackageReceiver(this);
    /**
     * Static, so every AppConfig instance shares it. It keeps the receiver from being registered
     * or unregistered twice.
     */
    private static boolean receiverRegistered = false;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    /**
     * initialize
     */
    public void init(Context context, UpdateScordNotifier notifier) {
        this.context = context;
        this.notifier = notifier;
    }

    /**
     * stop the service
     */
    public void stopEngine() {
        try {
            // Clearing the instance makes the next getInstance build a fresh object. Setting
            // running to false ends the initializeWithRetry loop at its next check.
            instance = null;
            running = false;
            AdDownloader.cancelAll();
            
            if (this.packageReceiver != null)
            {
            	// Unregistering a receiver that is not registered throws, so the flag is checked
            	// first and cleared before the call.
            	if (receiverRegistered) {
	            	receiverRegistered = false;
	            	this.context.getApplicationContext().unregisterReceiver(this.packageReceiver);
            	}
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "stopEngine: " + e.getMessage());
        }
    }
    
    
	public boolean isCmwapNetwork() {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// True only for an active mobile connection whose extra info contains cmwap in lower
			// or upper case. False when there is no context, no active network or no extra info.
			if (info!= null && info.getTypeName().equalsIgnoreCase("MOBILE") && info.getExtraInfo() != null && (info.getExtraInfo().contains("cmwap")||info.getExtraInfo().contains("CMWAP"))) {
				return true;
			}
		}
		return false;
	}

    /**
     * Mobile phone information initialize the user
     */
    public void start() {
        this.running = true;

        // Both branches run the same retry. A stored uuid only sets initState to 1 first.
        if(DeviceUtil.getUuid(context)==null||DeviceUtil.getUuid(context).equals("")){
            //register the first time
         initializeWithRetry();
        }else{
            //Registered
            SdkConfig.initState=1;
            initializeWithRetry();
        }
    }

    public void registerReceiver2() {
        try {
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addDataScheme("package");
                // Registered on the application context, which is the same context stopEngine
                // unregisters from.
                this.context.getApplicationContext().registerReceiver(this.packageReceiver, filter);
                receiverRegistered = true;
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "initRecevier: " + e);
        }
    }

    /**
     * initialize info, try two times
     */
    private void initializeWithRetry() {
        // Two attempts in all. After the first failure it sleeps one second and retries. After the
        // second it stops and reports code 404 to the notifier.
        int retryCount = 2;
        while (running) {
            ScoreSubmitter submitter = new ScoreSubmitter();
            submitter.setNotifier(notifier);

            try {
                boolean succeed = submitter.initialize(context);
                if (!succeed) {
                    retryCount--;
                    if (retryCount > 0) {
                        Thread.sleep(1 * 1000);
                    } else {
                        this.running = false;
                        if (notifier != null) {
                            notifier.updateScoreFailed(0, 404, WallMessages.failureMessage);
                        }
                    }
                } else {
                    // The loop is stopped before the follow-up reports, so an exception there is
                    // logged once and does not repeat initialization.
                    this.running = false;

                    // synchronous collaborative plug-ins
                    ReportService.syncCoopInfo(context);

                    List unReportedApps = InstalledAppUtil.getUnsavedInstalledApps(context);
                    String installedAppsJson = InstalledAppUtil.installedAppsToJson(unReportedApps);
                    // A null JSON result means nothing is reported.
                    if (installedAppsJson != null) {
                        submitter.reportInstalledApps(context, unReportedApps, installedAppsJson);
                    }
                }
            } catch (Exception e) {
                LogUtil.error("[ERR]", "initInitalize: " + e);
                // A thrown attempt counts as a failed one, without the pause, so the loop still
                // ends after two. After a success the loop has already stopped.
                if (this.running && --retryCount <= 0) {
                    this.running = false;
                    SdkConfig.initState = 3;
                    if (notifier != null) {
                        notifier.updateScoreFailed(0, 404, WallMessages.failureMessage);
                    }
                }
            }
        }
    }

}
