/*
 * Handles a tap on a displayed ad. It finds the AdItem whose name equals clickKey and acts on that
 * item's status code: it starts MjService with a url, a downloadurl plus app_name, or a tel extra,
 * or it opens a RecommendDialog. The first tap on a listener instance also starts a background
 * ClickCallbackTask, which reads ad and clickKey from this object to send the click tracking URLs.
 */
package com.mj.ad2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.mj.AdUtils;
import com.mj.MjService;
import com.mj.constants.Constants;
import com.mj.obj.AdInfo;
import com.mj.obj.AdItem;

import java.util.Iterator;

public final class AdClickListener implements View.OnClickListener {
    
    private Context context;
    /**
     * ClickCallbackTask reads this field to pick its tracking URL list, so it stays
     * package-visible, like ad.
     */
    String          clickKey;
    AdInfo          ad;
    /**
     * Counts taps on this instance, and only the first tap fires the click callbacks.
     */
    private int     clickCount = 0;
    
    protected AdClickListener(AdInfo ad, String clickKey, Context context) {
        this.ad       = ad;
        this.context  = context;
        this.clickKey = clickKey;
    }
    
    @Override
    public void onClick(View v) {
        try {
            clickCount++;
            int status = 0;
            AdItem tempAi = null;
            // The whole list is walked without breaking, so when several items share clickKey the
            // last match wins.
            Iterator iterator = ad.getItems().iterator();
            while (iterator.hasNext()) {
                AdItem ai = (AdItem)iterator.next();
                if (ai.getName().equals(clickKey)) {
                    status = ai.getStatus();
                    tempAi = ai;
                }
            }
            // When no item matches, nothing happens and no click tracking is sent.
            if (tempAi == null) {
                return;
            }
            // Status 4 and unknown codes take no action, but the click callback check below still
            // runs.
            switch (status) {
                case 1: // 跳转
                    Intent jumpIntent = new Intent(context, MjService.class);
                    jumpIntent.putExtra("url", AdUtils.normalizeUrl(tempAi.getUrl()));
                    context.startService(jumpIntent);
                    break;
                    
                case 2: // 下载
                    Intent downloadIntent = new Intent(context, MjService.class);
                    downloadIntent.putExtra("downloadurl", AdUtils.normalizeUrl(tempAi.getUrl()));
                    downloadIntent.putExtra("app_name", ad.getInfo().getThumbnail());
                    context.startService(downloadIntent);
                    break;
                    
                case 3: // 推荐列表
                    RecommendDialog recommendDialog = new RecommendDialog(context, tempAi);
                    recommendDialog.show();
                    break;
                    
                case 5: // 拨打电话
                    Intent phoneIntent = new Intent(context, MjService.class);
                    phoneIntent.putExtra("tel", tempAi.getExtra());
                    context.startService(phoneIntent);
                    break;
            }
            // Later taps skip tracking and only log.
            if (clickCount == 1 && ad.getExtras() != null && ad.getExtras().getClickCallbacks() != null && ad.getExtras().getClickCallbacks().size() > 0) {
                ClickCallbackTask task = new ClickCallbackTask(this);
                Thread handlerThread = new Thread(task);
                handlerThread.start();
            }else {
                Log.d(Constants.sdkVersion, "no click call back");
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a bad ad never propagates out of the
            // click handler.
            e.printStackTrace();
        }
    }
}
