/*
 * Sends each click tracking URL listed under the listener's click key in the ad extras,
 * normalizing every URL first. It runs on its own thread, which AdClickListener starts.
 */
package com.mj.ad2;

import android.util.Log;

import com.mj.AdUtils;
import com.mj.constants.Constants;

import java.util.Iterator;
import java.util.List;

/**
 * 广告点击回调
 */
final class ClickCallbackTask implements Runnable {
    
    private AdClickListener adClickListener;
    
    ClickCallbackTask(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }
    
    @Override
    public void run() {
        try {
            // The list is looked up by the click key; if the lookup gives null, iterating throws
            // and the catch ends the task quietly.
            List clickList = (List) adClickListener.ad.getExtras().getClickCallbacks().get(adClickListener.clickKey);
            for (Iterator ite = clickList.iterator(); ite.hasNext();) {
                String callbackUrl = (String) ite.next();
                callbackUrl = AdUtils.normalizeUrl(callbackUrl);
                
                AdUtils.sendTrackUrl(callbackUrl);
                Log.d(Constants.sdkVersion, "click call back: "+callbackUrl);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
