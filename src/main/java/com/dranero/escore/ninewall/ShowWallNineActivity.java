/*
 * Hosts the ad wall. launch resets the static paging state and starts the activity, and onCreate
 * builds NineWallLayout and, if the network is up, starts InitWallDataTask on a worker thread.
 * fetchAdList posts the page request and parses each ad into a WallInfo. It skips ads already
 * shown, marks install and download state, and copies ads that have an image into bannerAds.
 * Results and errors reach the UI only as messages to WallHandler. The static loading flag keeps a
 * second load from starting while one is running.
 */
package com.dranero.escore.ninewall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.server.DownloadRecord;
import com.dranero.escore.sdk.util.AnimationFactory;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.view.LoadMoreView;
import com.dranero.escore.sdk.widget.GeneralInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowWallNineActivity extends Activity {

	/**
	 * Shared across instances. It is set before a load thread starts and cleared by WallHandler on
	 * messages 4, 5 and 6.
	 */
	static boolean loading = false;
	/**
	 * Next page to request. launch sets it to 1, and it goes up after each page that loads
	 * successfully.
	 */
	static int pageNo = 1;
	public static ShowWallNineActivity instance = null;
	LoadMoreView loadingView;

	NineWallLayout layout;
	WallAdapter adapter = null;
	// 一般广告列表
	List wallAds = null;

	/**
	 * Holds every ad shown so far across pages. parseWallInfo checks new ads against it to drop
	 * duplicates, and WallHandler looks ads up in it by id to update download state.
	 */
	public static List wallInfos = null;
	private Thread initThread;
	private Thread rotateThread;
	int bannerIndex = 0;
	/**
	 * The left and right banner images show the ads at these positions in bannerAds. Starting at 0
	 * and 1 puts two different ads side by side.
	 */
	int leftBannerIndex = 0;
	int rightBannerIndex = 1;
	List fadeInAnimations;
	List fadeOutAnimations;
	/**
	 * Set once the rotation thread has started, so setupBanner never starts a second one;
	 * onDestroy clears it.
	 */
	boolean bannerStarted;
	// 横幅广告列表
	List bannerAds;
	ImageView leftBannerView;
	ImageView rightBannerView;

	/* build adIds */
	String adIds = "";

	/**
	 * Resets paging and the result counters so each opening starts at page 1.
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, such as the one
	 * NineWallSDK holds.
	 */
	public static void launch(Context context,int pageType) {
		ShowWallNineActivity.loading = false;
		ShowWallNineActivity.pageNo = 1;
		SdkConfig.resultSize = 0;
		SdkConfig.pageCount = 0;
		Intent i = new Intent(context, ShowWallNineActivity.class);
		i.putExtra("page_type", pageType);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is being constructed, so
	 * WallHandler runs its view changes on that thread's looper.
	 */
	public Handler handler = new WallHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Any failure while building the UI closes the activity rather than leaving a half-built
		// screen.
		try {
			layout = new NineWallLayout(this,2);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			setContentView(layout);
			setupViews();
			checkNetworkAndLoad();
		} catch (Exception ex) {
			finish();
			LogUtil.error("[ERR]", "onCreate: " + ex);
		}
	}

	private void setupViews() {
		// instance must be set before the load thread starts, because the worker threads post to
		// instance.handler.
		instance = this;
		loadingView = new LoadMoreView(this);
		// The static wallInfos list is replaced on each creation, so duplicates are filtered only
		// within one visit.
		wallInfos = new LinkedList();
		wallAds = new LinkedList();
		layout.contentFrame.addView(loadingView);
	}

	private void checkNetworkAndLoad() {
		if (!DeviceInfo.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			loadingView.bringToFront();
			// The static flag stops a second load thread from starting while one is already
			// running.
			if (!loading) {
				loading = true;
				startInitThread();
			}
		}
	}

	final void startInitThread() {
		initThread = new Thread(new InitWallDataTask(this));
		initThread.start();
	}

	final void setupBanner() {
		bannerIndex = 0;
		// On page 1 the banner view's first child is removed. The method then returns early if
		// rotation has already started or there are no banner ads.
		if (pageNo == 1) {
			layout.bannerView.removeViewAt(0);
		}
		if (bannerStarted || bannerAds.size() < 1)
			return;
		AnimationFactory factory = new AnimationFactory(this);
		fadeInAnimations = factory.getEntranceAnimations();
		fadeOutAnimations = factory.getExitAnimations();
		// Replaces all banner children with exactly two image views, at indexes 0 and 1, before
		// starting WallRotateTask.
		layout.bannerView.removeAllViews();
		leftBannerView = createBannerImageView();
		rightBannerView = createBannerImageView();
		layout.bannerView.addView(leftBannerView, 0);
		layout.bannerView.addView(rightBannerView, 1);
		leftBannerView.setOnClickListener(new LeftAdClickListener(this));
		rightBannerView.setOnClickListener(new RightAdClickListener(this));
		bannerStarted = true;
		rotateThread = new Thread(new WallRotateTask(this));
		rotateThread.start();
	}

	private ImageView createBannerImageView() {
		ImageView iv = new ImageView(this);
		// The view is full screen width by 126dp, and FIT_XY stretches the image to fill it
		// whatever its aspect ratio.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceInfo.screenWidth,
				DeviceInfo.dpToPx(this, 126));
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	/**
	 * Copies the fields of one ad JSON object into a new WallInfo; a missing key or wrong type
	 * makes it log and return null. For page types 0 to 2, an ad whose id is already in wallInfos
	 * also returns null and lowers SdkConfig.resultSize by one. For example, a page of 10 ads
	 * where 2 repeat earlier pages lowers resultSize by 2.
	 */
	private static WallInfo parseWallInfo(JSONObject widJson, int pageType) {
		WallInfo defaultWall = null;
		try {
			defaultWall = new WallInfo();
			defaultWall.id = widJson.getInt("id");
			defaultWall.ownerId = widJson.getInt("adv_id");
			defaultWall.resourceSize = widJson.getInt("resourceSize");
			defaultWall.title = widJson.getString("title");
			defaultWall.resourceUrl = widJson.getString("resourceUrl");
			defaultWall.fileName = widJson.getString("fileName");
			defaultWall.packageName = widJson.getString("packageName");
			defaultWall.page_type = widJson.getInt("page_type");
			defaultWall.interval = widJson.getInt("interval");

			defaultWall.adimage_url = widJson.getString("adimage_url");
			defaultWall.adimage_width = widJson.getInt("adimage_width");
			defaultWall.adimage_height = widJson.getInt("adimage_height");
			defaultWall.ad_url = widJson.getString("ad_url");
			defaultWall.ad_type = widJson.getInt("ad_type");

			JSONObject g_json = widJson.getJSONObject("general");
			defaultWall.generalInfo = new GeneralInfo();
			defaultWall.generalInfo.wall_icon_Url = g_json
					.getString("wall_icon_Url");
			defaultWall.generalInfo.wall_left_first = g_json
					.getString("wall_left_first");
			defaultWall.generalInfo.wall_left_second = g_json
					.getString("wall_left_second");
			defaultWall.generalInfo.wall_left_third = g_json
					.getString("wall_left_third");
			defaultWall.generalInfo.wall_right = g_json.getString("wall_right");
			defaultWall.generalInfo.wall_desc = g_json.getString("wall_desc");

			// 排除掉前面几页已经添加过的广告
			if (pageType == 0 || pageType == 1 || pageType == 2) {
				for (Iterator it = wallInfos.iterator(); it.hasNext();) {
					WallInfo wallInfo = (WallInfo) it.next();
					if (defaultWall.id == wallInfo.id) {
						SdkConfig.resultSize = SdkConfig.resultSize - 1;
						defaultWall = null;
						break;
					}
				}
			}
		} catch (Exception e) {
			defaultWall = null;
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
		}
		return defaultWall;
	}

	/**
	 * 获得服务端广告列表
	 */
	public List fetchAdList(Context context, int pageNo, int pageType,
			int imageType) {
		List tempWalls = null;

		// Returns null without a request when offline, and again when postUrl returns null;
		// neither case sends a message to the handler.
		if (!DeviceInfo.isNetworkAvailable(context))
			return tempWalls;

		// Always asks for 10 ads per page, identified by the device sid and uuid.
		String params = "sid=" + DeviceUtil.getSid(context) + "&uuid="
				+ DeviceUtil.getUuid(context) + "&pageNo=" + pageNo
				+ "&pageSize=" + 10 + "&page_type=" + pageType
				+ "&image_type=" + imageType;
		byte[] returnByte = HttpHelper.postUrl(context,
				 "http://sdk.adwall.example/service/visit/page_adlistE.do"
				, params);

		if (returnByte == null)
			return tempWalls;
		JSONObject returnJson = null;
		try {
			returnJson = Util.Bytes2Json(returnByte);
			LogUtil.debug("[SDK]", "adListFromServer returnJson: "
					+ returnJson.toString());
			String status = returnJson.getString("status");
			JSONObject recordJson = returnJson.getJSONObject("data");
			// Only a status of "ok", in any letter case, builds a list. "error" sends a handler
			// message and returns null, and any other status falls through to the generic error
			// message below.
			if (recordJson != null) {
				if (status.equalsIgnoreCase("ok")) {
					tempWalls = new ArrayList<WallInfo>();
					StringBuffer temAdIds = new StringBuffer();

					// bannerAds is kept across pages, so banner ads from every loaded page build
					// up in it.
					if (bannerAds == null) {
						bannerAds = new ArrayList<WallInfo>();
					}
					if (pageType == 0 || pageType == 1 || pageType == 2) {
						JSONObject wallJson = recordJson
								.getJSONObject("wallPage");
						// The totals are read from the first response only. A resultSize of 0,
						// which launch resets, marks that they have not been read yet.
						if (SdkConfig.resultSize == 0) {
							SdkConfig.resultSize = wallJson.getInt("resultSize");
							SdkConfig.pageCount = wallJson.getInt("pageCount");
						}
					}
					JSONArray widJson = recordJson.getJSONArray("adList");

					// An ok response whose list is empty falls through to the generic error
					// message and returns null.
					if (widJson != null && widJson.length() > 0) {
						for (int i = 0; i < widJson.length(); i++) {
							JSONObject subWidJson = widJson.getJSONObject(i);
							// 解析参数
							WallInfo defaultWall = parseWallInfo(subWidJson,
									pageType);
							// Ads that parseWallInfo dropped as duplicates or as unparsable are
							// skipped and left out of adIds.
							if (defaultWall == null) {
								continue;
							}
							// State 3 marks an installed package. Otherwise, an ad still at state
							// 0 takes the state of any download record cached under its id.
							if (PackageHelper.isPackageInstalled(context,
									defaultWall.packageName)) {
								defaultWall.state = 3;
							}
							/* 若广告未安装则设置下载状态 */
							if (defaultWall.state == 0) {
								// 当缓存中存在该docItem对应的downloadRecord时，设置docItem的下载状态，其它条件不变，从缓存中取出docItem
								DownloadRecord downloadRecord = (DownloadRecord) DownloadCache.sessionTable
										.get(String.valueOf(defaultWall.id));
								if (downloadRecord != null) {
									defaultWall.state = downloadRecord.info.state;
								}
							}

							if ((pageType == 0 || pageType == 1
									|| pageType == 2)) {
								// Only ads with a non-blank image URL that does not end in "null"
								// become banners, and a clone tagged with bannerTag 1 is added to
								// bannerAds.
								if (defaultWall.adimage_url != null
										&& !defaultWall.adimage_url.trim()
												.equals("")
										&& !defaultWall.adimage_url
												.endsWith("null")) {
									WallInfo bannerWall = (WallInfo) defaultWall
											.clone();
									bannerWall.bannerTag = 1;
									bannerAds.add(bannerWall);
								}
							}

							/* create adIds */
							if (temAdIds.toString().length() == 0)
								temAdIds.append(defaultWall.id);
							else
								temAdIds.append("," + defaultWall.id);
							tempWalls.add(defaultWall);
						}
						// Holds the ids of the last page only, joined by commas; for example, ids
						// 5, 8 and 12 give "5,8,12". AdRotateTask reports this value.
						adIds = temAdIds.toString();
						return tempWalls;
					}
				} else if (status.equalsIgnoreCase("error")) {
					String errorCode = recordJson.getString("code");
					String errorMsg = recordJson.getString("message");
					if (pageType == 0 || pageType == 1 || pageType == 2) {
						// Error codes starting with 1 send message 6, which only shows the text.
						// Code 5002 sends nothing, and any other code sends message 5, which also
						// closes the wall.
						if (errorCode != null
								&& errorCode.substring(0, 1).equals("1")) {
							if (instance != null) {
								Message m = Message.obtain();
								m.what = 6;
								Bundle b = new Bundle();
								b.putString("message", errorMsg);
								m.setData(b);
								instance.handler.sendMessage(m);
							}
						} else {
							if (errorCode != null && errorCode.equals("5002")) {

							} else {
								if (instance != null) {
									Message m = Message.obtain();
									m.what = 5;
									Bundle b = new Bundle();
									b.putString("message", errorMsg);
									m.setData(b);
									instance.handler.sendMessage(m);
								}
							}
						}
					}
					return null;
				}
			}

		} catch (Exception e) {
			LogUtil.error("[ERR]", "adListFromServer: " + e);
		}

		// 异常提示
		if (pageType == 0 || pageType == 1 || pageType == 2) {
			if (instance != null) {
				Message m = Message.obtain();
				m.what = 5;
				Bundle b = new Bundle();
				b.putString("message", WallMessages.text3);
				m.setData(b);
				instance.handler.sendMessage(m);
			}
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		// Interrupts the load and rotation threads if they are still running, and clears
		// bannerStarted so a later setupBanner can start rotation again.
		if (initThread != null && initThread.isAlive())
			initThread.interrupt();
		bannerStarted = false;
		if (rotateThread != null && rotateThread.isAlive())
			rotateThread.interrupt();

		layout.listView = null;
		layout.gridView = null;

		// After this, messages 5 and 6 skip their view updates, because they test layout for null.
		layout = null;

		// Clears ImageLoader2's shared cache, which the banner images were loaded through.
		ImageLoader2.INSTANCE.clearCache();

		super.onDestroy();
	}

}
