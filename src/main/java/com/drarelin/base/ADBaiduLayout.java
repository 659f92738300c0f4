/*
 * Baidu banner implementation of AdBaseLayout. openAD sets the SDK keys from the ad info, builds
 * the banner view, reports the request to AndroidAdManager and adds the view to the parent layout.
 * The listener reports shown or failed ads back to the manager under the "sbaidu" tag. HideAd and
 * FirstShow toggle visibility, and CloseAd detaches and drops the view so that those later calls
 * do nothing.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class ADBaiduLayout implements AdBaseLayout {
    private String TAGNAME = "ADBaiduLayout";
    public BaseADInfo m_baseinfo = new BaseADInfo();   
    public AdView m_adView = null;
    public RelativeLayout m_parent_layout = null;
    public Boolean m_bFirst = true;
    Activity m_activity;

    ADBaiduLayout(Activity activity,BaseADInfo baseinfo,RelativeLayout parent_layout)
    {
        Log.i( TAGNAME , "开始创建 百度 banner 广告了 ad="+baseinfo.toString() );
        m_baseinfo = baseinfo;
        m_parent_layout = parent_layout ;
        m_activity = activity ;
    }

    public BaseADInfo getAdInfo()
    {
        return m_baseinfo;
    }

    public void openAD()
    {     
        Log.i( TAGNAME , "开始创建 百度 banner 广告了  openAD " );
        AdSettings.setKey(new String[]{"baidu", "中 国 "});

        m_adView = new AdView(m_activity, AdSize.Banner, null); // banner 风格的广告条
        // Both keys come from the ad info: m_key1 is the app SID and m_key2 the app secret, which
        // the log line below masks.
        AdView.setAppSid(m_activity, m_baseinfo.m_key1);

        AdView.setAppSec( m_activity, m_baseinfo.m_key2 );
        Log.i( TAGNAME , "开始创建 百度 banner 广告了 key=["+m_baseinfo.m_key1+"],m_baseinfo.m_key2 [***]" );
        m_adView.setListener(new AdViewListener()
        {
            public void onAdSwitch()
            {
                Log.w("baidu", "onAdSwitch");
            }

            public void onAdShow(JSONObject info)
            {
                Log.w("baidu", "onAdShow " + info.toString());
                // Only onAdShow and onAdFailed reach the manager; every other callback only logs.
                AndroidAdManager.m_manager.AdShowSucc( m_baseinfo, "sbaidu" );
            }

            public void onAdReady(AdView adView)
            {
                Log.w("baidu", "onAdReady " + adView);
            }

            public void onAdFailed(String reason)
            {
                Log.w("baidu", "onAdFailed " + reason);
                AndroidAdManager.m_manager.AdShowFail( m_baseinfo, "sbaidu" );
            }

            public void onAdClick(JSONObject info)
            {
                Log.w("baidu", "onAdClick " + info.toString());
            }

            public void onVideoStart() {
                Log.w("baidu", "onVideoStart");
            }

            public void onVideoFinish() {
                Log.w("baidu", "onVideoFinish");
            }

            public void onVideoClickAd() {
                Log.w("", "onVideoFinish");
            }

            public void onVideoClickClose() {
                Log.w("", "onVideoFinish");
            }

            public void onVideoClickReplay() {
                Log.w("", "onVideoFinish");
            }

            public void onVideoError() {
                Log.w("", "onVideoFinish");
            }
        });
        
        // The request is reported before the view is added. A later onAdShow or onAdFailed
        // completes the pair under the same "sbaidu" tag.
        AndroidAdManager.m_manager.AdShowRequest( m_baseinfo, "sbaidu" );

        Log.e("baidu", "baidu gggggggggggg t1="+ XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth())+",t2="
                + XXAndroidDevice.getScreenWidth());

        // 增加Banner广告到RelativeLayout
        RelativeLayout.LayoutParams layoutParams = XXAdCreater.createLayoutParams( m_baseinfo, AD_SCREEN_TYPE_BANNER);
        // Position and size come from XXAdCreater.createLayoutParams for the banner screen type.
        m_parent_layout.addView( m_adView,layoutParams);
    }

    public void FirstShow()
    {          
        if ( m_adView !=null)
        {
            // Switching to INVISIBLE and then to VISIBLE forces a visibility change even when the
            // view is already visible.
            m_adView.setVisibility(View.INVISIBLE);
            m_adView.setVisibility(View.VISIBLE);
            Log.d(TAGNAME, "baidu FirstShow"+m_baseinfo.toString() );
        }
    }

    public void HideAd(Boolean hide)
    {
        if ( m_adView !=null)
        {
            if ( hide)
            {
                // INVISIBLE keeps the banner's space in the layout, unlike GONE.
                m_adView.setVisibility(View.INVISIBLE);
                Log.i(TAGNAME, "隐藏广告 hide="+hide );
            }
            else
            {
                m_adView.setVisibility(View.VISIBLE);
                Log.i(TAGNAME, "显示广告 hide="+hide );
            }
        }
    }


    public void CloseAd()
    {
        Log.i(TAGNAME, "baidu 关闭广告了 CloseAd"  );
        // Does nothing if no view was opened or it is already closed.
        if ( m_parent_layout == null || m_adView == null ) {

        }
        else
        {
            m_adView.setListener( null );
            m_parent_layout.removeView( m_adView );
            // Nulling the view makes later FirstShow, HideAd and CloseAd calls no-ops; openAD must
            // run again to show an ad.
            m_adView = null ;

            Log.i(TAGNAME, "baidu 关闭广告了 CloseAd 有病呀，为什么关不掉"  );

        }
    }

}
