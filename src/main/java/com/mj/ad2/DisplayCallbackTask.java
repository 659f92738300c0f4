/*
 * Sends every display tracking URL from the ad extras, on the thread that AdDisplayTask starts
 * after showing the ad.
 */
package com.mj.ad2;

import android.util.Log;

import com.mj.AdUtils;
import com.mj.constants.Constants;
import com.mj.obj.AdInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 广告展示回调
 */
final class DisplayCallbackTask implements Runnable {
    
    private final AdInfo ad;
    
    DisplayCallbackTask(AdView2 adView2, AdInfo info) {
        this.ad = info;
    }
    
    @Override
    public void run() {
        try {
            List displayList = ad.getExtras().getDisplayCallbacks();
            for (Iterator ite = displayList.iterator(); ite.hasNext();) {
                String callbackUrl = (String) ite.next();
                // Strips backslashes, the leading bracket-quote and the trailing quote-bracket, so
                // an entry written as ["x\/y"] becomes x/y before it is sent.
                callbackUrl = callbackUrl.replace("\\", "");
                callbackUrl = callbackUrl.replace("[\"", "");
                callbackUrl = callbackUrl.replace("\"]", "");
                
                AdUtils.sendTrackUrl(callbackUrl);
                Log.d(Constants.sdkVersion, "display call back: "+callbackUrl);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
