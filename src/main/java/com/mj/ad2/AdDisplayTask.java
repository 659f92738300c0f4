/*
 * Builds the ad's views inside the owning AdView2 on the UI thread once AdLoadTask has fetched an
 * AdInfo. When a bundled assets/mjad.json is present, it replaces the fetched info. The header
 * status picks one of four layouts: a plain image, an image with title and description, a web
 * page, or an AdImageView. Each image is filled asynchronously by ImageLoadTask and wired to an
 * AdClickListener keyed by the header name. After building, the task reports onDisplayed to the
 * AdView2 callback and starts a DisplayCallbackTask for display tracking.
 */
package com.mj.ad2;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mj.AdUtils;
import com.mj.constants.Constants;
import com.mj.obj.AdInfo;
import com.mj.settings.MjSettings;
import com.mj.util.CommonUtils;
import com.mj.widget.image.AdImageView;

import java.io.InputStream;

/**
 * 广告显示
 */
final class AdDisplayTask implements Runnable {
    
    /**
     * Gives access to the AdView2 that receives the new views and holds the callback.
     */
    private AdLoadTask loadTask;
    private final AdInfo    ad;
    private final Activity  activity;
    
    AdDisplayTask(AdLoadTask r, AdInfo info, Activity activity) {
        this.loadTask = r;
        this.ad       = info;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Starts as the fetched info and is overridden below when a local config is packaged.
        AdInfo info = ad;
        // 本地配置存在时优先使用本地配置
        InputStream is = getClass().getClassLoader().getResourceAsStream("assets/mjad.json");
        // Whenever the resource exists, the local config wins, whatever the server returned.
        if (is != null && !is.equals("")) {
            String json = CommonUtils.readString(is);
            info = AdUtils.parseAdResponse(json);
        }
        
        AdView2 view = loadTask.owner;
        try {
            Log.d(Constants.sdkVersion, "mjad: "+info.getTotalCount());
            // Without a header the view stays empty, and neither onDisplayed nor display tracking
            // fires.
            if (info.getInfo() == null) {
                return;
            } else {
                int status = info.getInfo().getStatus();
                // The header name is the click key, so the listener acts on the AdItem that shares
                // that name.
                AdClickListener listener = new AdClickListener(info, info.getInfo().getName(), activity);
                
                ImageLoadTask task;
                switch(status) {
                    // The height is fixed at 50 scaled by MjSettings.ratio, and the width fills
                    // the parent.
                    case 1: // 普通图片
                        view.imageView = new ImageView(activity);
                        view.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        task = new ImageLoadTask();
                        task.setTarget(view.imageView);
                        // ImageLoadTask downloads in the background and sets the bitmap in
                        // onPostExecute, so the view is added before its image exists.
                        task.execute(new String[]{info.getInfo().getUrl()});
                        
                        view.addView(view.imageView, LayoutParams.FILL_PARENT, AdUtils.scale(50, MjSettings.ratio));
                        view.imageView.setOnClickListener(listener);
                        break;
                        
                    case 2: // 图文
                        view.imageView = new ImageView(activity);
                        view.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        task = new ImageLoadTask();
                        task.setTarget(view.imageView);
                        task.execute(new String[]{info.getInfo().getUrl()});
                        view.addView(view.imageView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        
                        // The title and description are laid over the image with a 70 left margin,
                        // the title 8 and the description 25 from the top, all scaled by
                        // MjSettings.ratio.
                        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
                        titleParams.topMargin  = AdUtils.scale(8,  MjSettings.ratio);
                        titleParams.leftMargin = AdUtils.scale(70, MjSettings.ratio);
                        
                        view.titleView = new TextView(activity);
                        // A null thumbnail or author shows as empty text instead of failing.
                        view.titleView.setText((info.getInfo().getThumbnail() == null)?"":info.getInfo().getThumbnail());
                        view.titleView.setTextSize(18);
                        view.titleView.setLayoutParams(titleParams);
                        view.addView(view.titleView);
                        
                        LayoutParams descParams  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        descParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
                        descParams.topMargin   = AdUtils.scale(25, MjSettings.ratio);
                        descParams.leftMargin  = AdUtils.scale(70, MjSettings.ratio);
                        
                        view.descView = new TextView(activity);
                        view.descView.setTextSize(14);
                        view.descView.setLayoutParams(descParams);
                        view.descView.setText((info.getInfo().getAuthor() == null)?"":info.getInfo().getAuthor());
                        
                        view.addView(view.descView);
                        
                        // Only the image takes clicks; the text views laid over it have no
                        // listener.
                        view.imageView.setOnClickListener(listener);
                        break;
                        
                    case 3: // 网页
                        // Web ads get no AdClickListener, so taps are left to the loaded page
                        // itself.
                        view.webView = new WebView(activity);
                        LayoutParams webParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        view.webView.setLayoutParams(webParams);
                        view.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        view.webView.getSettings().setJavaScriptEnabled(true);
                        view.webView.getSettings().setBuiltInZoomControls(true);
                        view.webView.getSettings().setUseWideViewPort(true);
                        view.webView.setVerticalScrollBarEnabled(false);
                        view.webView.setHorizontalScrollbarOverlay(false);
                        
                        // The summary field of the header is used as the page URL.
                        view.webView.loadUrl(info.getInfo().getSummary());
                        view.addView(view.webView, webParams);
                        break;
                        
                    case 4: // 自定义图片控件
                        view.adImageView = new AdImageView(activity);
                        
                        task = new ImageLoadTask();
                        task.setTarget(view.adImageView);
                        task.execute(new String[]{info.getInfo().getUrl()});
                        view.addView(view.adImageView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        view.adImageView.setOnClickListener(listener);
                        break;
                        
                }
                // onDisplayed fires after the switch even for an unknown status, where no view was
                // added.
                if (view.callback != null) {
                    view.callback.onDisplayed(info.getPageIndex(), info.getPageSize());
                }
                // Tracking runs on its own thread because this code is on the UI thread and the
                // URLs are sent over the network.
                if (info.getExtras() != null && info.getExtras().getDisplayCallbacks() != null && info.getExtras().getDisplayCallbacks().size() > 0) {
                    Thread handlerThread = new Thread(new DisplayCallbackTask(view, info));
                    handlerThread.start();
                }else {
                    Log.d(Constants.sdkVersion, "no display call back");
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failure partway through can leave some views
            // added without any callback.
            e.printStackTrace();
        }
    }
    
}
