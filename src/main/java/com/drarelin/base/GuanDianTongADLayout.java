/*
 * Shows a banner from the com.qq.e.ads AdView for one BaseADInfo and reports request, success and
 * failure to AndroidAdManager.m_manager under the source name "gdt". openAD builds a wrap-content
 * container and creates the banner from both keys. It attaches an inline listener, fetches an ad
 * and reports the request. Only after that does it add the banner to the container and the
 * container to the caller's parent. HideAd and CloseAd act on the container and do nothing before
 * openAD has run.
 */
package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

public class GuanDianTongADLayout implements AdBaseLayout {
	private String TAGNAME = "GuanDianTongADLayout";
	public RelativeLayout m_Layout = null;
	public BaseADInfo m_baseinfo = new BaseADInfo();
	public AdView m_adView = null;
	public RelativeLayout m_parent_layout = null; // 父布局
	public Boolean        m_bFirst = true;
	Activity m_activity;

	GuanDianTongADLayout(Activity activity, BaseADInfo baseinfo,
			RelativeLayout parentlayout) {

		Log.i(TAGNAME, "开始创建 广点通 banner 广告了");

		m_baseinfo = baseinfo;
		m_parent_layout = parentlayout;
		m_activity = activity;

	}

	public BaseADInfo getAdInfo() {
		return m_baseinfo;
	}

	public void openAD() {
		m_Layout = new RelativeLayout(m_activity);
		RelativeLayout.LayoutParams subLayputParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		m_adView = new AdView(m_activity, AdSize.BANNER, m_baseinfo.m_key1,
				m_baseinfo.m_key2);
		// The listener maps a missing ad to AdShowFail and a received ad to AdShowSucc, both on
		// the shared m_baseinfo.
		m_adView.setAdListener(new AdListener() {
			public void onNoAd() {
				Log.i("no ad cb:", "no");
				AndroidAdManager.m_manager.AdShowFail(m_baseinfo,
						"gdt");
			}

			public void onAdReceiv() {
				Log.i("ad recv cb:", "revc");
				AndroidAdManager.m_manager.AdShowSucc(m_baseinfo,
						"gdt");
			}
		});

		AdRequest adr = new AdRequest();
		adr.setRefresh(31);
		m_adView.fetchAd(adr);

		Log.e("TAGNAME", "gdt 广告 t1="
				+ XXAndroidDevice.px2dip(XXAndroidDevice.getScreenWidth())
				+ ",t2=" + XXAndroidDevice.getScreenWidth());
		// The request is reported once fetchAd has been called, before the views are added to the
		// hierarchy.
		AndroidAdManager.m_manager.AdShowRequest(m_baseinfo,
				"gdt");

		// A width of 0 keeps the left margin at zero, and vertical placement comes from
		// m_baseinfo's direction and y.
		RelativeLayout.LayoutParams layoutParams = XXAdCreater
				.createLayoutParams(m_baseinfo, 0);
		m_Layout.addView(m_adView, layoutParams);
		m_parent_layout.addView(m_Layout, subLayputParams);
	}

	// 第一次展示
	public void FirstShow() {
		if (m_adView != null) {
			Log.d(TAGNAME, "mogo FirstShow" + m_baseinfo.toString());
		}

	}

	// 是否暂时隐藏
	public void HideAd(Boolean hide) {
		if (m_Layout != null) {
			if (hide) {
				// INVISIBLE keeps the container's space in the layout, unlike the GONE used by the
				// other ad layouts here.
				m_Layout.setVisibility(View.INVISIBLE);
				Log.i(TAGNAME, "隐藏广告 hide=" + hide);
			} else {
				m_Layout.setVisibility(View.VISIBLE);
				Log.i(TAGNAME, "显示广告 hide=" + hide);
			}
		}
	}

	public void CloseAd() {
		if (m_Layout != null && m_parent_layout != null) {
			m_Layout.setVisibility(View.INVISIBLE);
			// Only the container is removed; m_Layout and m_adView keep their references.
			m_parent_layout.removeView(m_Layout);
			Log.i(TAGNAME, "关闭广告了");
		}
	}
}
