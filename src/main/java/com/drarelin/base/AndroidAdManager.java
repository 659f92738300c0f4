package com.drarelin.base;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * 广告管理: the bridge between the game (C++, through JNI) and the ad slots. The game opens, hides
 * and closes slots through the static entry points; the layouts report back through m_manager,
 * and the reports reach the game through the native calls.
 */
public class AndroidAdManager {
	private static String TAGNAME = "AndroidAdManager";

	// m_ad_status
	public static final int AD_STATUS_REQUEST = 1;
	public static final int AD_STATUS_SUCC = 2;
	public static final int AD_STATUS_FAIL = 3;
	public static final int AD_STATUS_USER_CLOSE = 4;

	public static AndroidAdManager m_manager = new AndroidAdManager();

	public Activity m_main_activity = null;
	public boolean mcocosInitFinished = false;
	private RelativeLayout m_parent_layout = null;
	HashMap<Integer, AdBaseLayout> m_ads = new HashMap<Integer, AdBaseLayout>();

	// 游戏端 (native)
	private static native void nativeAdEvent(int adId, String event, int status, int retryTimes, String adName);
	private static native void nativeGainCoin(int type, int gold);
	private static native void nativeMogoWallAdNum(int num);
	private static native void nativeGameState(boolean paused);

	public void initActivity(Activity activity) {
		m_main_activity = activity;
		m_parent_layout = new RelativeLayout(activity);
		activity.addContentView(m_parent_layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}

	/** Called by the game once it is up: closes the splash and hands over the gold of a notice. */
	public static void cocosInitFinished() {
		m_manager.m_main_activity.runOnUiThread(new Runnable() {
			public void run() {
				m_manager.mcocosInitFinished = true;
				if (XXAndroidDevice.m_init_gold > 0) {
					m_manager.GonativeGainCoin(-1, XXAndroidDevice.m_init_gold);
					XXAndroidDevice.m_init_gold = 0;
				}
			}
		});
	}

	/** Called by the game: opens the ad slot adId with the network of showType. */
	public static void openAD(final int adId, final int showType, final int adType, final int direction,
			final int x, final int y, final String key1, final String key2, final String viewName) {
		m_manager.m_main_activity.runOnUiThread(new Runnable() {
			public void run() {
				BaseADInfo info = new BaseADInfo();
				info.m_ad_id = adId;
				info.m_ad_show_type = showType;
				info.m_ad_type = adType;
				info.m_ad_show_direction = direction;
				info.m_ad_x = x;
				info.m_ad_y = y;
				info.m_key1 = key1;
				info.m_key2 = key2;
				info.m_viewname = viewName;
				m_manager.startAD(info);
			}
		});
	}

	/** Called by the game: hides or shows again the slot adId. */
	public static void hideAD(final int adId, final boolean hide) {
		m_manager.m_main_activity.runOnUiThread(new Runnable() {
			public void run() {
				AdBaseLayout ad = m_manager.m_ads.get(adId);
				if (ad != null) {
					ad.HideAd(hide);
				}
			}
		});
	}

	/** Called by the game: closes the slot adId. */
	public static void closeAD(final int adId) {
		m_manager.m_main_activity.runOnUiThread(new Runnable() {
			public void run() {
				AdBaseLayout ad = m_manager.m_ads.remove(adId);
				if (ad != null) {
					ad.CloseAd();
				}
			}
		});
	}

	void startAD(BaseADInfo info) {
		AdBaseLayout old = m_ads.remove(info.m_ad_id);
		if (old != null) {
			old.CloseAd();
		}
		RelativeLayout container = XXAdCreater.createContainerLayout(m_main_activity, info, m_parent_layout);
		AdBaseLayout ad = null;
		switch (info.m_ad_show_type) {
		case AdBaseLayout.AD_SHOW_TYPE_BIDU:
			ad = new ADBaiduLayout(m_main_activity, info, container);
			break;
		case AdBaseLayout.AD_SHOW_TYPE_GADFIRST:
		case AdBaseLayout.AD_SHOW_TYPE_GADONLY:
		case AdBaseLayout.AD_SHOW_TYPE_ADMOB_MEDIATION:
			if (info.m_ad_type == AdBaseLayout.AD_SCREEN_TYPE_RECT) {
				ad = new AdgadRectLayout(m_main_activity, info, container);
			} else {
				ad = new AdGadBannerLayout(m_main_activity, info, container);
			}
			break;
		case AdBaseLayout.AD_SHOW_TYPE_GUANGDIANTONG:
			ad = new GuanDianTongADLayout(m_main_activity, info, container);
			break;
		case AdBaseLayout.AD_SHOW_TYPE_MONGO:
			ad = new AdMongoBannerLayout(m_main_activity, info, container);
			break;
		case AdBaseLayout.AD_SHOW_TYPE_ZHUAMAO:
			ad = new ZhuaMaoADLayout(m_main_activity, info, container);
			break;
		default:
			Log.e(TAGNAME, "不支持的广告类型 " + info.toString());
			return;
		}
		m_ads.put(info.m_ad_id, ad);
		ad.openAD();
	}

	public void AdShowRequest(BaseADInfo info, String adName) {
		info.m_ad_status = AD_STATUS_REQUEST;
		nativeAdEvent(info.m_ad_id, "request", info.m_ad_status, info.m_cur_retry_times, adName);
	}

	public void AdShowSucc(BaseADInfo info, String adName) {
		info.m_ad_status = AD_STATUS_SUCC;
		info.m_cur_retry_times = 0;
		nativeAdEvent(info.m_ad_id, "succ", info.m_ad_status, info.m_cur_retry_times, adName);
	}

	public void AdShowFail(BaseADInfo info, String adName) {
		info.m_ad_status = AD_STATUS_FAIL;
		info.m_cur_retry_times++;
		nativeAdEvent(info.m_ad_id, "fail", info.m_ad_status, info.m_cur_retry_times, adName);
	}

	public void firstShow(BaseADInfo info) {
		nativeAdEvent(info.m_ad_id, "first", info.m_ad_status, info.m_cur_retry_times, info.m_viewname);
	}

	public void userCloseAD(BaseADInfo info) {
		info.m_ad_status = AD_STATUS_USER_CLOSE;
		m_ads.remove(info.m_ad_id);
		nativeAdEvent(info.m_ad_id, "close", info.m_ad_status, info.m_cur_retry_times, info.m_viewname);
	}

	public void GonativeGainCoin(int type, int gold) {
		Log.d(TAGNAME, "GonativeGainCoin type=" + type + ",gold=" + gold);
		nativeGainCoin(type, gold);
	}

	public void GonativeMogoWallAdNum(int num) {
		nativeMogoWallAdNum(num);
	}

	public void GameResume() {
		nativeGameState(false);
	}

	public void GamePause() {
		nativeGameState(true);
	}

	/** The app is closing: every slot is closed. */
	public void appExist() {
		for (AdBaseLayout ad : m_ads.values()) {
			ad.CloseAd();
		}
		m_ads.clear();
	}
}
