/*
 * Wraps one Eldato banner in its own RelativeLayout inside a parent layout supplied by the caller.
 * openAD builds the view, registers a listener that reports impressions and failures to
 * AndroidAdManager.m_manager, reports the request, and then attaches the banner with layout params
 * that XXAdCreater derives from the BaseADInfo. HideAd toggles visibility and CloseAd detaches the
 * wrapper, and both do nothing until openAD has run.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldato.android.EldatoLayout;
import com.eldato.android.EldatoListener;

public class ZhuaMaoADLayout implements AdBaseLayout {
	private String TAGNAME = "ZhuaMaoADLayout" ;
	public RelativeLayout m_Layout = null ;
	//基本信息
	public BaseADInfo m_baseinfo =  new BaseADInfo();
	//AdView实例
	public EldatoLayout  m_adView =  null;  
	public RelativeLayout m_parent_layout = null ;
	
	//是否是第一次显示
	public Boolean m_bFirst = true ; 
	Activity m_activity ;
	/**
	 * Only stores the references; no view exists until openAD.
	 */
	ZhuaMaoADLayout(Activity activity,BaseADInfo baseinfo,RelativeLayout parentlayout){
		Log.i(TAGNAME, "开始创建 抓猫 "+"banner 广告了");
		m_baseinfo = baseinfo;
		m_parent_layout = parentlayout;
		m_activity = activity;
	}
	
	/**
	 * 获取基本信息
	 */
	public BaseADInfo getAdInfo(){
		return m_baseinfo ;
	}
	
 	/**
	 * 打开广告
	 */
	public void openAD(){
		// 创建一个父布局的实例
		m_Layout = new RelativeLayout(m_activity);
		RelativeLayout.LayoutParams subLayputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 创建广告视图
		m_adView =  new  EldatoLayout(m_activity);
		
		m_adView.setEldatoListener(new EldatoListener(){

			@Override
			public void onClickAd() {
				
			}

			@Override
			public void onImpressionAd() {
				AndroidAdManager.m_manager.AdShowSucc(m_baseinfo,"gdt");
			}

			@Override
			public void onRequestAd() {
				
			}

			@Override
			public void onimpressioinFailed() {
				AndroidAdManager.m_manager.AdShowFail(m_baseinfo,"zmao");
			}});
		
		
		Log.e("TAGNAME","抓猫 广告 "+"t1="+XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth())+",t2="+XXAndroidDevice.getScreenWidth());
		AndroidAdManager.m_manager.AdShowRequest(m_baseinfo,"zmao");
		
		//根据baseinfo的信息来创建 LayoutParams 
		RelativeLayout.LayoutParams layoutParams =  XXAdCreater.createLayoutParams(m_baseinfo,0) ;
		
		m_Layout.addView(m_adView, layoutParams);
		// Each call creates a new wrapper, and m_Layout then points at the newest one, which is
		// the one HideAd and CloseAd act on.
		m_parent_layout.addView(m_Layout,subLayputParams) ;
	}
	
	public void FirstShow(){
		if(m_adView != null){
			 Log.d(TAGNAME, "zhuamao FirstShow" + m_baseinfo.toString());
		}
	}
	
	public void HideAd(Boolean hide){
		if(m_Layout != null){
			if(hide){
				m_Layout.setVisibility(View.INVISIBLE);
				Log.i(TAGNAME, "隐藏广告 hide="+hide);
			}else {
				m_Layout.setVisibility(View.VISIBLE);
				Log.i(TAGNAME, "显示广告 hide="+hide);
			}
			
		}
		
	}
	/**
	 * Hides and removes the wrapper but keeps the reference, so HideAd can still change its
	 * visibility afterwards.
	 */
	public void CloseAd(){
		if(m_Layout == null || m_parent_layout == null||m_Layout ==null)
			return ;
		m_Layout.setVisibility(View.INVISIBLE);
		m_parent_layout.removeView(m_Layout);
		Log.i(TAGNAME, "关闭广告了");
	}
}
