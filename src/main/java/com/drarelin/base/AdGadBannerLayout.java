/*
 * Google AdMob banner implementation of AdBaseLayout. openAD wraps a standard banner in its own
 * RelativeLayout, pins it to the wrapper's bottom, adds the wrapper to the parent, loads an ad and
 * reports the request to AndroidAdManager under the "gad" tag. Load results go to a ListenerAdmob
 * built with this layout, and HideAd shows or hides the whole wrapper.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

class AdGadBannerLayout implements AdBaseLayout {

    static String TAGNAME =  "AndroidAdManager";
    public BaseADInfo m_baseinfo = new BaseADInfo();
    public AdView m_adView = null;

    public RelativeLayout m_parent_layout = null;
    public RelativeLayout m_Layout;
    Activity m_activity;

    AdGadBannerLayout(Activity activity,BaseADInfo baseinfo, RelativeLayout parent_layout)
    {
        Log.d(TAGNAME, "AdgadBannerLayout 创建了  "+m_baseinfo.m_key1  );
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
        m_Layout = new RelativeLayout( m_activity ) ;

        RelativeLayout.LayoutParams  SubLayputParams =   new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // m_key1 serves as the AdMob ad unit id.
        m_adView = new AdView( m_activity, AdSize.BANNER ,m_baseinfo.m_key1	); // 可创建320x50的标准横幅Banner
        m_adView.setAdListener( new ListenerAdmob(m_adView,m_baseinfo,this) );

        // 广告贴在容器底部
        RelativeLayout.LayoutParams  SubLayputParams2 =   new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns on bottom alignment inside the wrapper.
        SubLayputParams2.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , -1 );
        m_Layout.addView(m_adView, SubLayputParams2 );

        Log.d(TAGNAME, "AdgadBannerLayout 开启admob 聚合 banner广告  "+m_baseinfo.m_key1  );

        m_parent_layout.addView(m_Layout, SubLayputParams );


        // 发送广告
        AdRequest adRequest = new AdRequest();

        // The view is tagged with the ad id as an Integer before loading, so the id travels with
        // the view.
        m_adView.setTag( Integer.valueOf(m_baseinfo.m_ad_id) ) ;
        m_adView.loadAd(adRequest);

        AndroidAdManager.m_manager.AdShowRequest( m_baseinfo, "gad" );
    }

    /**
     * Does nothing; visibility here is controlled only through HideAd.
     */
    public void FirstShow()
    {

    }
    public void HideAd(Boolean hide)
    {
        if ( m_Layout !=null)
        {
            if ( hide)
            {
                // GONE releases the wrapper's space in the parent, unlike the INVISIBLE used by
                // the Baidu layout.
                m_Layout.setVisibility(View.GONE );
            }
            else
            {
                m_Layout.setVisibility( View.VISIBLE   );
            }
        }
    }

    public void CloseAd()
    {
        // Returns early when openAD was never called, since openAD is where the wrapper is
        // created.
        if ( m_Layout == null )
        {
            Log.d(TAGNAME, "gad 关闭广告，但是为什么关闭不了呢，猪猪猪猪猪"  );

            return;
        }
        if ( m_adView == null || m_parent_layout == null )
        {
            Log.d(TAGNAME, "gad 关闭广告，但是为什么关闭不了呢，猪猪猪猪猪"  );
        }
        else
        {
            m_adView.setVisibility( View.GONE );
            m_adView.destroy();
            m_parent_layout.removeView( m_adView );
            Log.d(TAGNAME, "gad 关掉了广告"  );
        }
    }

}
