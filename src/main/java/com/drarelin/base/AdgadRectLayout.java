/*
 * Shows a medium-rectangle (IAB_MRECT) ad from the com.google.ads AdView for one BaseADInfo.
 * openAD creates an intermediate RelativeLayout, places the AdView in it and adds that container
 * to the caller's parent. It then issues a plain AdRequest, and ListenerAdmob receives the load
 * results. HideAd toggles the container, while CloseAd works on the AdView itself and destroys it.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

class AdgadRectLayout implements AdBaseLayout
{
	static String TAGNAME = "AdgadRectLayout";
	public BaseADInfo   m_baseinfo = new BaseADInfo();  
	public AdView m_adView = null;
	public RelativeLayout m_parent_layout = null;  //父布局
	public RelativeLayout m_Layout;
	
	Activity m_activity;
	AdgadRectLayout(Activity activity,BaseADInfo baseinfo,RelativeLayout parentlayout)
	{
		m_baseinfo = baseinfo;
		m_parent_layout = parentlayout;
		m_activity = activity;
	}
	
	public BaseADInfo getAdInfo()
	{
		return  m_baseinfo;
	}


	public void openAD()
	{
		m_Layout = new RelativeLayout(m_activity);
		// The container only wraps its content, so its size follows the ad view rather than the
		// parent.
		RelativeLayout.LayoutParams  subLayputParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);

		m_adView = new AdView(m_activity, AdSize.IAB_MRECT, m_baseinfo.m_key1);
		m_adView.setAdListener(new ListenerAdmob(m_adView,m_baseinfo,this));
		
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(12, RelativeLayout.TRUE);
		m_Layout.addView(m_adView,layoutParams);
		Log.d(TAGNAME,"AdgadBannerLayout 开启admob 聚合 banner广告  "+m_baseinfo.m_key1);
		m_parent_layout.addView(m_Layout,subLayputParams);
		AdRequest adRequest = new AdRequest();
		m_adView.setTag(m_baseinfo.m_ad_id);
		// The view is already attached to the parent hierarchy when loading starts.
		m_adView.loadAd(adRequest);

	}

	//第一次展示
    public void FirstShow()
    {

    }
	

	//是否暂时隐藏
	public  void HideAd(Boolean hide)
	{
		if ( m_Layout != null )
		{
			if ( hide )
			{
			    m_Layout.setVisibility(View.GONE);
			}
			else
			{
			    m_Layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public  void CloseAd()
	{
		// CloseAd depends on openAD having run; if there is no container, it only logs.
		if (  m_Layout == null )
		{
			  Log.d(TAGNAME,"gad 关闭广告，但是为什么关闭不了呢，猪猪猪猪猪");
		}
		else 
			if ( m_adView != null && m_parent_layout != null )
			{
			    m_adView.setVisibility(View.GONE);
			    // The destroyed AdView stays referenced in m_adView, so showing this ad again
			    // needs a new openAD call.
			    m_adView.destroy();
			    m_parent_layout.removeView(m_adView);
		        Log.d(TAGNAME,"gad 关掉了广告");
			}
			else
			{
				Log.d(TAGNAME,"gad 关闭广告2，但是为什么关闭不了呢，猪猪猪猪猪");
			}
	}
}
