/*
 * Bridges com.google.ads AdView events for one ad to AndroidAdManager.m_manager under the source
 * name "gad". A failed load reports AdShowFail and a received ad reports AdShowSucc, while
 * dismiss, leave and present events are only logged.
 */
package com.drarelin.base;

import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

class ListenerAdmob implements AdListener {
	private AdView m_ad_layout;
	private BaseADInfo m_basead_info;
	private AdBaseLayout m_base_ad = null;
	private String TAGNAME = "AndroidAdManager";
	/**
	 * This flag is per listener, so the owning layout's FirstShow runs only for the first received
	 * ad and later loads skip it.
	 */
	private Boolean m_isFirstShow = true;

	ListenerAdmob(AdView layout, BaseADInfo basead_info, AdBaseLayout adbase) {
		m_ad_layout = layout;
		m_basead_info = basead_info;
		m_base_ad = adbase;
	}

	@Override
	public void onDismissScreen(Ad ad) {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + ",m_viewname="
				+ m_basead_info.m_viewname + " onDismissScreen"
				+ m_ad_layout.toString());
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Failure is reported before logging, and the error code appears only in the log.
		AndroidAdManager.m_manager.AdShowFail(m_basead_info,
				"gad");
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + ",m_viewname="
				+ m_basead_info.m_viewname + " onFailedToReceiveAd,e="
				+ errorCode);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + ",m_viewname="
				+ m_basead_info.m_viewname + " onLeaveApplication");
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + ",m_viewname="
				+ m_basead_info.m_viewname + " onPresentScreen");
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d(TAGNAME, "广告" + m_basead_info.m_ad_id + ",m_viewname="
				+ m_basead_info.m_viewname + " onReceiveAd");
		if (m_isFirstShow) {
			// The owning layout may be null; the flag is still cleared and the success report
			// still goes out.
			if (m_base_ad != null) {
				m_base_ad.FirstShow();
			}
			m_isFirstShow = false;
		}
		AndroidAdManager.m_manager.AdShowSucc(m_basead_info,
				"gad");
	}

}
