/*
 * Receives AdsMogoLayout events for one ad and turns them into manager calls and MobclickAgent
 * events. onRequestAd and onReceiveAd record the serving network's name, and the close-dialog and
 * real-click events use it to build a label of the form viewname_name. The first successful
 * receive also triggers AndroidAdManager's firstShow. onCloseAd asks the user to confirm before
 * disabling the layout and reporting the close.
 */
package com.drarelin.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.umeng.analytics.MobclickAgent;

class ListenerMyAdsMogo implements AdsMogoListener {

	private AdsMogoLayout m_layout;
	private BaseADInfo m_basead_info;
	private String TAGNAME = "MyAdsMogoListener";
	/**
	 * This holds the last network name from a request or receive. It is empty until then, so an
	 * earlier event gets a label like "home_".
	 */
	private String m_last_adname = new String("");
	private boolean m_isFirst = true;
	private AdBaseLayout m_base_ad = null;

	ListenerMyAdsMogo(AdsMogoLayout layout, BaseADInfo basead_info,
			AdBaseLayout adbase) {
		Log.d(TAGNAME, "开启mongo广告 监听器 ");
		m_layout = layout;
		m_basead_info = basead_info;
		m_base_ad = adbase;
	}

	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum adapterEnum) {

		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + " 返回 " + "getCustomEvemtPlatformAdapterClass ");
		// Returning null supplies no custom platform adapter class.
		return null;
	}

	// Click
	@Override
	public void onClickAd(String adName) {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + "  点击 " + "onClickAd "
				+ adName + ",m_viewname=" + m_basead_info.m_viewname);

		// This label uses the adName argument, not m_last_adname; a view "home" and a network "X"
		// give "home_X".
		MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity, "adc",
				m_basead_info.m_viewname + "_" + adName);

	}

	// Close
	@Override
	public boolean onCloseAd() {

		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + " onCloseAd " + "是否关闭"
				+ ",m_viewname=" + m_basead_info.m_viewname);
		Log.d(TAGNAME, "-=onCloseAd=-");

		AlertDialog dialog = new AlertDialog.Builder(
				AndroidAdManager.m_manager.m_main_activity).create();
		dialog.setMessage("是否关闭广告？");
		// Choosing yes calls setADEnable(false) on the layout and tells the manager the user
		// closed this ad, but only if the layout reference is not null.
		dialog.setButton("是", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (m_layout != null) {
					m_layout.setADEnable(false);
					AndroidAdManager.m_manager.userCloseAD(m_basead_info);
				}
			}
		});
		dialog.setButton2("否", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
			
		});
		dialog.show();

		// The method returns before the user answers; the outcome is handled only in the button
		// listeners.
		return true;
	}

	// Real Close
	@Override
	public void onCloseMogoDialog() {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + " onCloseAd " + "是否关闭"
				+ ",m_viewname=" + m_basead_info.m_viewname);
		MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity, "cad",
				m_basead_info.m_viewname + "_" + m_last_adname);
	}

	// All faild
	@Override
	public void onFailedReceiveAd() {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + " " + "所有广告都失败了 "
				+ "m_last_adname=" + m_last_adname + ",m_viewname="
				+ m_basead_info.m_viewname);
		// The source name "all" marks a failure reported through this callback rather than one
		// named network.
		AndroidAdManager.m_manager.AdShowFail(m_basead_info, "all");
	}

	// Real Click
	@Override
	public void onRealClickAd() {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + " " + "onRealClickAd "
				+ "点击了广告 " + "m_last_adname=" + m_last_adname + ",m_viewname="
				+ m_basead_info.m_viewname);

		MobclickAgent.onEvent(AndroidAdManager.m_manager.m_main_activity,
				"radc", m_basead_info.m_viewname + "_" + m_last_adname);

	}

	// Receive
	@Override
	public void onReceiveAd(ViewGroup viewGroup, String adName) {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + " " + "接收成功了 ["
				+ adName + "],m_viewname=" + m_basead_info.m_viewname);
		m_last_adname = adName;
		// m_isFirst limits firstShow to the first receive in this listener's lifetime.
		if (m_isFirst) {
			AndroidAdManager.m_manager.firstShow(m_basead_info);
			m_isFirst = false;
		}
		AndroidAdManager.m_manager.AdShowSucc(m_basead_info, adName);

	}

	// Request begin
	@Override
	public void onRequestAd(String adName) {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + " " + "开始请求数据 "
				+ adName + ",m_viewname=" + m_basead_info.m_viewname);
		m_last_adname = adName;
		// The status is reset to 0 on every new request, on the BaseADInfo shared with the layout.
		m_basead_info.m_ad_status = 0;
		AndroidAdManager.m_manager.AdShowRequest(m_basead_info, adName);

	}

}
