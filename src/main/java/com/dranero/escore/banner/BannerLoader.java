/*
 * Fetches banner ads, builds the view tree for the first ad and swaps it into a BannerView,
 * keeping static state shared with the listeners and the refresh thread. createBannerView sizes an
 * empty 50 dp banner and binds the current top activity. startLoading prepares the animation lists
 * and starts a BannerRefreshTask, which repeatedly calls isTopActivityMatch and showAd. showAd
 * loads the list and image, builds an image, mask and button layout, posts it to the UI thread and
 * reports the outcome through updateNotifier.
 */
package com.dranero.escore.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.server.DownloadRecord;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.AnimationFactory;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.ImageCache;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.view.BannerView;
import com.dranero.escore.sdk.widget.GeneralInfo;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner广告加载类
 */
public class BannerLoader {
	/**
	 * Dimming overlay rebuilt on every showAd; BannerItemClickListener inserts it at index 1 of
	 * the ad layout.
	 */
	static ImageView maskView;
	private static int bannerHeight;
	/**
	 * Button for the current ad, created hidden in showAd; its visibility is the open or closed
	 * state of the click overlay.
	 */
	static ImageView openButton;
	/**
	 * Position in inAnimations and outAnimations, advanced once per shown ad and reset to 0 past
	 * the end.
	 */
	private static int animIndex = 0;
	/**
	 * Seconds the refresh thread sleeps per round; startLoading resets it to 2 and each shown ad
	 * replaces it with its own interval.
	 */
	static int refreshInterval = 2;
	private static List inAnimations;
	private static List outAnimations;
	private static Boolean installed = false;
	/**
	 * Activity the banner is bound to, in ComponentName string form; empty until filled from the
	 * cmdName preference or the current top task.
	 */
	private static String topActivityName = "";
	/**
	 * Numbers refresh threads; only the thread named with the latest number keeps looping, so a
	 * new startLoading ends older threads at their next loop check.
	 */
	public static int threadCounter = 1;
	/**
	 * Host callback set by startLoading; it may be null, so every use checks it first.
	 */
	static UpdateScordNotifier updateNotifier = null;
	/**
	 * 创建BannerView
	 * @param context
	 * @return
	 */
	public static BannerView createBannerView(Context context) {
		// Density 0 means DeviceInfo is not set up yet, so it is filled from the default display
		// before the dp sizes below are converted.
		if (DeviceInfo.getDensity(context) == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getMetrics(metrics);
			DeviceInfo.density = metrics.density;
		}
		// Banner区域高度(dp)
		bannerHeight = 50;
		ImageView image = new ImageView(context);
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(context, bannerHeight)));
		image.setScaleType(ScaleType.FIT_XY);
		// 创建BannerView
		BannerView bannerView = new BannerView(context);
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceInfo.dpToPx(context, bannerHeight)));
		// 将ImageView添加到BannerView
		bannerView.addView(image);
		// 更新最外层Activity的包名和类名
		updateTopActivity(context);

		return bannerView;
	}

	/**
	 * Every listed key is required: a missing or mistyped field throws, is logged and gives null,
	 * and loadAdList then skips that entry. pageType is not read.
	 */
	private static WallInfo parseWallInfo(JSONObject jsonObj, int pageType) {
		WallInfo ad = null;
		try {
			// 从JSONObject中获取实体对象
			ad = new WallInfo();
			ad.id = jsonObj.getInt("id");
			ad.ownerId = jsonObj.getInt("adv_id");
			ad.resourceSize = jsonObj.getInt("resourceSize");
			ad.title = jsonObj.getString("title");
			ad.resourceUrl = jsonObj.getString("resourceUrl");
			ad.fileName = jsonObj.getString("fileName");
			ad.packageName = jsonObj.getString("packageName");
			ad.page_type = jsonObj.getInt("page_type");
			ad.interval = jsonObj.getInt("interval");
			ad.adimage_url = jsonObj.getString("adimage_url");
			ad.adimage_width = jsonObj.getInt("adimage_width");
			ad.adimage_height = jsonObj.getInt("adimage_height");
			ad.ad_url = jsonObj.getString("ad_url");
			ad.ad_type = jsonObj.getInt("ad_type");

			JSONObject generalJsonObj = jsonObj.getJSONObject("general");
			ad.generalInfo = new GeneralInfo();
			ad.generalInfo.wall_icon_Url = generalJsonObj.getString("wall_icon_Url");
			ad.generalInfo.wall_left_first = generalJsonObj.getString("wall_left_first");
			ad.generalInfo.wall_left_second = generalJsonObj.getString("wall_left_second");
			ad.generalInfo.wall_left_third = generalJsonObj.getString("wall_left_third");
			ad.generalInfo.wall_right = generalJsonObj.getString("wall_right");
			ad.generalInfo.wall_desc = generalJsonObj.getString("wall_desc");
		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			ad = null;
		}
		return ad;
	}

	public static List loadAdList(Context context, int pageSize, int pageType, int dataType) {
		List adList;
		// 如果网络异常返回错误
		if (!DeviceInfo.isNetworkAvailable(context))
			return null;
		// pageNo carries the pageSize argument while the page size sent is always 10; showAd
		// passes -1.
		String postParam = "sid=" + DeviceUtil.getSid(context) 
						   + "&uuid=" + DeviceUtil.getUuid(context) 
						   + "&pageNo=" + pageSize 
						   + "&pageSize=10"
						   + "&page_type=" + pageType 
						   + "&image_type=" + dataType;

		 byte[] buffer = HttpHelper.postUrl(context, "http://sdk.adwall.example/EScore_Service/visit/page_adlistE.do", postParam);
		// No body, like no network, gives null rather than an empty list.
		if (null == buffer) {
			return null;
		}

		try {
			JSONObject returnJson = Util.Bytes2Json(buffer);
			LogUtil.debug("[SDK]", "adListFromServer returnJson: " + returnJson.toString());
			String status = returnJson.getString("status");
			JSONObject dataObj = returnJson.getJSONObject("data");
			if (dataObj == null) {
				return null;
			}
			// Only status ok, in any letter case, builds a list; every other status returns null.
			if (status.equalsIgnoreCase("ok")) {
				adList = new ArrayList();
				JSONArray jsonArray = dataObj.getJSONArray("adList");
				// An empty array gives null, but the list can still come back empty when every
				// entry fails to parse, which showAd checks.
				if (null == jsonArray || jsonArray.length() == 0) {
					return null;
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						WallInfo wallInfo = parseWallInfo(jsonObj, pageType);
						if (wallInfo != null) {
							// 已安装
							if (PackageHelper.isPackageInstalled(context, wallInfo.packageName)) {
								// An installed package gets state 3, which also skips the cache
								// lookup below.
								wallInfo.state = 3;
							}
							// 获取广告到本地是初始状态，所以如果缓存中存在，则去缓存取状态
							if (wallInfo.state == 0) {
								// Only an ad still in state 0 takes the state of a download
								// already recorded under its id as a string.
								DownloadRecord downloadRecord = (DownloadRecord) DownloadCache.sessionTable
										.get(String.valueOf(wallInfo.id));
								if (downloadRecord != null) {
									wallInfo.state = downloadRecord.info.state;
								}
							}
							adList.add(wallInfo);
						}
					}
				}
			} else if (status.equalsIgnoreCase("error")) {
				String code = dataObj.getString("code");
				String message = dataObj.getString("message");
				return null;
			} else {
				return null;
			}
		} catch (Exception ex) {
			LogUtil.error("[ERR]", "adListFromServer: " + ex);
			return null;
		}
		return adList;
	}

	/**
	 * Banner广告加载方法
	 * 
	 * @param context
	 * @param bannerView
	 */
	public static void startLoading(final Context context, final BannerView bannerView, final int index, UpdateScordNotifier updateScordNotifier) {
		// The notifier and animation lists are static, so a later call replaces them for every
		// running thread.
		updateNotifier = updateScordNotifier;
		SdkConfig.loading = true;
		AnimationFactory animationFactory = new AnimationFactory(context);
		inAnimations = animationFactory.getEntranceAnimations();
		outAnimations = animationFactory.getExitAnimations();
		// Starts at 2 seconds until the first shown ad supplies its own interval.
		refreshInterval = 2;
		Thread refreshThread = new Thread(new BannerRefreshTask(context, bannerView, index));
		// Name is the counter before the increment, e.g. 1BannerModel; BannerRefreshTask compares
		// its name with counter - 1, so only this newest thread keeps running.
		refreshThread.setName(threadCounter++ + "BannerModel");
		refreshThread.start();
	}

	/**
	 * Sets the bound name only while none is in memory: it takes the saved cmdName, or saves the
	 * current top activity when nothing is saved, so the first recorded activity stays bound.
	 */
	public static void updateTopActivity(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		String topActivityName2 = null;
		if (tasksInfo != null) {
			// 获取最外层Activity包名，类名称 -> 格式：ComponentInfo{com.example/com.example.client.SubActivity}
			topActivityName2 = tasksInfo.get(0).topActivity.toString();
		}
		if (topActivityName2 != null && topActivityName.equals("")) {
			SharedPreferences cachedActivityNameSharedPreferences = context.getSharedPreferences(
					"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			String cachedActivityName = cachedActivityNameSharedPreferences.getString("cmdName", "");
			// 之前没有存储，将最新的Activity名称包名名称存入
			if (cachedActivityName.equals("")) {
				topActivityName = topActivityName2;
				cachedActivityNameSharedPreferences.edit().putString("cmdName", topActivityName).commit();
			} else {
				// 使用已存储的名称
				topActivityName = cachedActivityName;
			}
		}
	}

	/**
	 * Runs on the refresh thread; each failure reports type 4, status 400 with a message and
	 * leaves the banner already on screen in place.
	 */
	static void showAd(Context context, BannerView bannerView, int index) {
		// 如果网络异常，通知失败并返回
		if (!DeviceInfo.isNetworkAvailable(context)) {
			if(updateNotifier != null){
				updateNotifier.updateScoreFailed(4, 400, "网络异常!");
			}
			return;
		}
		
		// Requests page type 4 and image type 0; only the first ad in the reply is shown.
		List adList = loadAdList(context, -1, 4, 0);
		// 加载广告数据信息出错则返回
		if (null == adList || adList.size()<=0) {
			if(updateNotifier != null){
				updateNotifier.updateScoreFailed(4, 400, "获取数据失败!");
			}
			return;
		}
		WallInfo info = (WallInfo) adList.get(0);
		// Kept statically and read here only to pick the button image.
		installed = PackageHelper.isPackageInstalled(context, info.packageName);
		// The image is fetched on this background thread before any view is built.
		Drawable resImage = ImageCache.loadDrawable(context, info.adimage_url, null);
		if (resImage == null) { // 从服务器获取资源失败
			if(updateNotifier != null){
				updateNotifier.updateScoreFailed(4, 400, "获取图片失败!");
			}
			return;
		}
		// 获取RelativeLayout实例对象
		RelativeLayout pushLayout = new RelativeLayout(context);
		pushLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
		// 获取ImageView实例
		openButton = new ImageView(context);
		// 设置ImageView显示的区域大小
		LayoutParams pushlayoutparams = new LayoutParams(DeviceInfo.dpToPx(context, 122.0F),
				DeviceInfo.dpToPx(context, 50.0F));
		// 设置View显示的位置
		pushlayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
		pushlayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		openButton.setLayoutParams(pushlayoutparams);
		openButton.setScaleType(ScaleType.FIT_XY);
		//默认不显示，等点一下广告，会显示
		openButton.setVisibility(View.GONE);
		
		if (installed) {
			openButton.setImageDrawable(ImageLoader.fetchDrawable("openbutton.png"));
		} else {
			openButton.setImageDrawable(ImageLoader.fetchDrawable("downbutton.png"));
		}
		// 设置Padding属性
		openButton.setPadding(0, 0, 4, 0);

		// 获取ImageView实例对象
		ImageView contentIV = new ImageView(context);
		// 设置Layout
		contentIV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(context, 50.0F)));
		// 设置图片显示区域大小
		contentIV.setScaleType(ScaleType.FIT_XY);
		contentIV.setImageDrawable(resImage);
		//获取露出打开按钮的蒙板
		maskView = createMaskView(context);
		// 将广告图片添加到主View
		pushLayout.addView(contentIV, 0);
		// 添加点击事件
		openButton.setOnClickListener(new DownloadClickListener(info, context));
		// The button starts the download directly, while the image click goes through the ad_type
		// branches.
		contentIV.setOnClickListener(new BannerItemClickListener(info, context, pushLayout));
		// With three pairs the order is 0, 1, 2, then the reset shows 0 without advancing, then 0,
		// 1, 2 again. View changes go through runOnUiThread, which requires context to be an
		// Activity.
		if (animIndex < inAnimations.size()) {
			bannerView.setInAnimation((Animation) inAnimations.get(animIndex));
			bannerView.setOutAnimation((Animation) outAnimations.get(animIndex));

			((Activity) context).runOnUiThread(new FirstBannerShowTask(bannerView, pushLayout));

			animIndex++;

		} else {
			animIndex = 0;
			bannerView.setInAnimation((Animation) inAnimations.get(animIndex));
			bannerView.setOutAnimation((Animation) outAnimations.get(animIndex));
			((Activity) context).runOnUiThread(new NextBannerShowTask(bannerView, pushLayout));
		}

		// The refresh thread's next sleep uses this ad's interval in seconds, e.g. 30 waits 30 s.
		refreshInterval = info.interval;
		if(updateNotifier !=null){
			updateNotifier.updateScoreSuccess(4, 0, 0, "banner加载成功!");
		}
		// 广告显示曝光上报
		Thread showThread = new Thread(new ShowReportTask(context, info));
		showThread.start();
	}

	/**
	 * True only when the current top activity string equals the bound name. If none is in memory,
	 * the saved cmdName is loaded without storing anything, so before any name is saved the result
	 * is false.
	 */
	public static boolean isTopActivityMatch(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		String topActivityName2 = null;
		if (tasksInfo != null) {
			// 获取最外层Activity包名，类名称 -> 格式：ComponentInfo{com.example/com.example.client.SubActivity}
			topActivityName2 = tasksInfo.get(0).topActivity.toString();
		}
		boolean matchResult = false;
		if (topActivityName2 == null) {
			matchResult = false;
		} else {
			if (topActivityName.equals("")) {
				SharedPreferences cachedActivityNameSharedPreferences = context.getSharedPreferences(
						"com.dranero.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
				String cachedActivityName = cachedActivityNameSharedPreferences.getString("cmdName", "");
				topActivityName = cachedActivityName;
			}

			if (topActivityName2.equals(topActivityName)) {
				matchResult = true;
			}
		}
		return matchResult;
	}

	private static ImageView createMaskView(Context context) {
		// A 50 dp strip of rgb(59, 62, 71) at alpha 150 of 255, about 59 percent opaque, so the ad
		// shows through it.
		ImageView maskView = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(context, 50.0F));
		
		maskView.setLayoutParams(lp);
		maskView.setScaleType(ScaleType.FIT_XY);
		maskView.setBackgroundColor(Color.rgb(59, 62, 71));
		maskView.getBackground().setAlpha(150);		
		return maskView;
	}
}
