package com.dranero.escore.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranero.escore.sdk.server.AdDownloader;

/**
 * Registered by AppConfig.registerReceiver2 for PACKAGE_ADDED. A newly installed package whose
 * download finished is opened and credited by AdDownloader.resumeByPackage.
 */
class PackageReceiver extends BroadcastReceiver {
    final AppConfig config;

    PackageReceiver(AppConfig config) {
        this.config = config;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()) && intent.getData() != null) {
            AdDownloader.resumeByPackage(context, intent.getData().getSchemeSpecificPart());
        }
    }
}
