/*
 * Wraps one AdsMogoLayout banner for the ad described by a BaseADInfo, placed inside a
 * RelativeLayout the caller supplies. The constructor only stores the activity, the info and the
 * parent. openAD builds the view, attaches a ListenerMyAdsMogo that reports back through this
 * object, tags the view with the ad id and adds it to the parent. HideAd and CloseAd act only
 * after openAD has set m_admogo, so calling them earlier does nothing.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;

class AdMongoBannerLayout implements AdBaseLayout
{
	private String TAGNAME = "AdMongoBannerLayout";
	/**
	 * The constructor replaces this with its argument, so the default instance is discarded.
	 */
	public BaseADInfo   m_baseinfo = new BaseADInfo();  
	public AdsMogoLayout m_admogo = null;
	public RelativeLayout m_parent_layout = null;  //父布局
	Activity m_activity;
	
	AdMongoBannerLayout(Activity activity,BaseADInfo baseinfo,RelativeLayout parentlayout)
	{
		
		Log.i(TAGNAME, "开始创建 mongo banner 广告了");
		m_baseinfo = baseinfo;
		m_parent_layout =  parentlayout;
		m_activity = activity;
		
		Log.d(TAGNAME,"startMongoAdAtDirection 开启mongo  聚合 banner广告  "+baseinfo.m_key1);
		
	}


	public BaseADInfo getAdInfo()
	{
		return  m_baseinfo;
	}


	public void openAD()
	{
		m_admogo = new AdsMogoLayout(m_activity, m_baseinfo.m_key1,false);
		Log.d(TAGNAME,"AdMongoBannerLayout key= "+ m_baseinfo.m_key1);
		m_admogo.setAdsMogoListener(new ListenerMyAdsMogo(m_admogo,m_baseinfo,this));
		m_admogo.setTag(m_baseinfo.m_ad_id);
		// A width of 0 makes createLayoutParams skip centring, so the banner's left margin is 0
		// and its vertical placement comes from m_baseinfo.
		RelativeLayout.LayoutParams  layoutParams = XXAdCreater.createLayoutParams(m_baseinfo,0);
		m_parent_layout.addView(m_admogo, layoutParams);
	}

	//第一次展示
    public void FirstShow()
    {
         if ( m_admogo == null )
         {
   	         Log.i(TAGNAME,"FirstShow   admogo empty");
         }
         
    }
	

	//是否暂时隐藏
	public  void HideAd(Boolean hide)
	{
		if ( m_admogo != null )
		{
			if ( hide )
			{
			    m_admogo.setVisibility(View.GONE);
	            Log.i(TAGNAME,"隐藏广告 hide="+hide);
			}
			else
			{
			    m_admogo.setVisibility(View.VISIBLE);
	            Log.i(TAGNAME,"显示广告 hide="+hide);
			}
		}
	}
	
	public  void CloseAd()
	{
		if ( m_admogo != null )
		{
			if ( m_admogo != null )
			{
				    m_admogo.clearThread();
			}
			if ( m_parent_layout != null && m_admogo != null )
			{ 
			    m_admogo.setVisibility(View.GONE);
			    // The view is detached but m_admogo keeps its reference, so a later HideAd still
			    // reaches the detached view.
			    m_parent_layout.removeView(m_admogo);
	            Log.i(TAGNAME,"关闭广告了");
			}
		}
	}
}
