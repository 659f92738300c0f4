/*
 * Portrait, title-less ad wall screen. onCreate builds the list and starts a background load.
 * adListFromServer posts a paged query, turns each JSON item into a WallInfo, drops duplicates,
 * collects banner copies in adInfos and reports problems to the UI as handler messages.
 * setupBanners then places two image views and starts AutoScrollTask, which rotates pageIndex and
 * nextIndex while scrolling is true. State is shared through the static instance, listMode and
 * dataLoadStarted fields and the SdkConfig counters, so launch or reload reset them before a new
 * load, and reload and onDestroy stop the worker threads.
 */
package com.dranero.escore.scorewall;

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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.server.DownloadRecord;
import com.dranero.escore.sdk.ui.ImageLoader;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowWallActivity extends Activity
{
	/**
	 * Created once in onCreate. parseWallInfo reads its list to drop ads that are already shown.
	 */
	WallAdapter adapter = null;
	/**
	 * Ads waiting to be appended by refreshAdapter. reload replaces it with an empty LinkedList.
	 */
	List pendingAds = null;
	int adCount = 0;
	/**
	 * Loop condition of AutoScrollTask. Only setupBanners sets it to true, and reload and
	 * onDestroy clear it, so the banner rotation starts at most once until it is torn down.
	 */
	boolean scrolling = false;
	/**
	 * Index of the banner on screen and of the one after it. AutoScrollTask advances both, and
	 * both banner listeners open adInfos.get(nextIndex).
	 */
	int pageIndex = 0;
	int nextIndex = 1;

	int retryCount = 0;
	Boolean enabled = true;
	/**
	 * Set to 2 by both reload and onDestroy.
	 */
	int state = 0;
	/**
	 * Comma-separated ids of the last page parsed; for example, ids 7, 9 and 12 give "7,9,12".
	 */
	String adIds = "";
	
	// loading data to render the ad list
	private Thread adLoadThread;
	private Thread refreshThread;

	private Thread autoScrollThread;
	/**
	 * Banner copies, with bannerTag 1, of the ads that have an image. adListFromServer appends to
	 * it page after page, and reload replaces it.
	 */
	List adInfos; // 页面的广告列表

	LoadMoreView footerView;

	ScoreWallView contentView;

	private ImageView leftBanner;

	private ImageView rightBanner;

	/**
	 * Filled in setupBanners from AnimationFactory.getEntranceAnimations(), and bannerLabels from
	 * getExitAnimations().
	 */
	List bannerUrls;

	List bannerLabels;

	/**
	 * Set in onCreate. Handler code, the listeners and adListFromServer reach the live activity
	 * through it, and the server path skips its messages while it is null.
	 */
	static ShowWallActivity instance;
	
	/**
	 * Reset to 1 by launch and reload. While it is 1, setupBanners removes the banner's first
	 * child before building its own.
	 */
	static int listMode = 1;
	
	/**
	 * Static guard that lets checkNetworkAndLoad start the load thread only once. Only launch
	 * clears it, and being static it outlives a single activity object.
	 */
	public static boolean dataLoadStarted = false;

	/**
	 * Returns the running activity when there is one. Otherwise it constructs one with new outside
	 * the framework, which suits only methods like launch that work through the Context passed in.
	 */
	public static ShowWallActivity getInstance()
	{
		if(instance == null)
			instance = new ShowWallActivity();
		return instance;
	}
	
	/**
	 * Worker threads send message codes to this handler, so that view updates run on the thread
	 * that created it.
	 */
	Handler handler = new WallMessageHandler(ShowWallActivity.this);
	
	/**
	 * Copies each field of one ad item. A missing key or a wrong type throws, and the catch turns
	 * the whole item into null. For pageType 0, an id already in the adapter's list also gives
	 * null and lowers SdkConfig.resultSize by one, so the total stays in step with the rows shown.
	 */
	private WallInfo parseWallInfo(JSONObject json, int pageType)
	{
		WallInfo ret = null;
		try
		{
			int intTmp;
			String strTmp;
			ret = new WallInfo();
			ret.id = json.getInt("id");
			ret.ownerId = json.getInt("adv_id");
			intTmp = json.getInt("resourceSize");
			ret.resourceSize = intTmp;
			strTmp = json.getString("title");
			ret.title = strTmp;
			strTmp = json.getString("resourceUrl");
			ret.resourceUrl = strTmp;
			strTmp = json.getString("fileName");
			ret.fileName = strTmp;
			strTmp = json.getString("packageName");
			ret.packageName = strTmp;
			intTmp = json.getInt("page_type");
			ret.page_type = intTmp;
			
			intTmp = json.getInt("interval");
			ret.interval = intTmp;
			
			strTmp = json.getString("adimage_url");
			ret.adimage_url = strTmp;	
			intTmp = json.getInt("adimage_width");
			ret.adimage_width = intTmp;	
			intTmp = json.getInt("adimage_height");
			ret.adimage_height = intTmp;
			strTmp = json.getString("ad_url");
			ret.ad_url = strTmp;
			
			intTmp = json.getInt("ad_type");
			ret.ad_type = intTmp;	
			
			intTmp = json.getInt("isDownload");
			ret.isDownload = intTmp;
			
			intTmp = json.getInt("delay_time");
			ret.delay_time = intTmp;
			
			strTmp = json.getString("score_msg");
			ret.score_msg = strTmp;
			
			
			JSONObject jsonTmp = json.getJSONObject("general");
			GeneralInfo info = new GeneralInfo();
			info.wall_icon_Url = jsonTmp.getString("wall_icon_Url");
			info.wall_left_first = jsonTmp.getString("wall_left_first");
			info.wall_left_second = jsonTmp.getString("wall_left_second");
			info.wall_left_third = jsonTmp.getString("wall_left_third");
			info.wall_right = jsonTmp.getString("wall_right");
			info.wall_desc = jsonTmp.getString("wall_desc");
			ret.generalInfo= info;
			
			
			// 以下去重
			if (pageType == 0
					|| pageType == 1
					|| pageType == 2)
			{
				// Only page type 0 is filtered, and only against rows already in the adapter, not
				// against earlier items of the same response.
				if (pageType == 0
						&& adapter != null && adapter.getList() != null
						&& adapter.getList().size() > 0)
				{
					for (Iterator iter = adapter.getList().iterator(); iter
							.hasNext();)
					{
						WallInfo i = (WallInfo) iter.next();
						if (ret.id == i.id)
						{
							// 过滤掉
							SdkConfig.resultSize = SdkConfig.resultSize - 1;
							return null;
						}
					}
				}

			}

		}
		catch (Exception e)
		{
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			ret = null;
		}

		return ret;
	}

	private void addFooter()
	{
		// The footer is added as not selectable, so the loading row cannot be clicked. reload adds
		// it again whenever the list has lost it.
		footerView = new LoadMoreView(ShowWallActivity.this);
		contentView.list.addFooterView(footerView, null, false);
	}
	
	private void checkNetworkAndLoad()
	{
		// With no network it shows a toast and finishes the screen. Otherwise it starts the load
		// thread only if no load has started since the last launch.
		if (!DeviceInfo.isNetworkAvailable(ShowWallActivity.this))
		{
			Toast.makeText(ShowWallActivity.this, "当前网络不可用, 请检查网络!",
					Toast.LENGTH_LONG).show();
			// 网络不可用，则提示用户，并退出界面
			finish();
		}
		else
		{

			// footerView must already exist, which is why onCreate calls addFooter first.
			footerView.bringToFront();
			if (! dataLoadStarted)
			{
				dataLoadStarted = true;
				startAdLoadThread();
			}
		}
		
	}

	final void refreshAdapter()
	{
		// Touches the adapter and calls notifyDataSetChanged, so it has to run on the UI thread.
		adapter.addItems(pendingAds);
		adapter.notifyDataSetChanged();
	}

	private void startAdLoadThread()
	{
		adLoadThread = new Thread(new InitWallDataRunnable(this));
		adLoadThread.start();
	}

	// 初始化广告位
	final void setupBanners()
	{
		// This does nothing while the rotation thread is live or while adInfos is empty, so the
		// default banner that reload placed stays visible until ads with images arrive.
		adCount = 0;
		if (listMode == 1)
		{
			contentView.banner.removeViewAt(0);
		}
		
		if (scrolling == false && adInfos.size() >= 1)
		{
			AnimationFactory f = new AnimationFactory(this);
			bannerUrls = f.getEntranceAnimations();
			bannerLabels = f.getExitAnimations();
			
			// 清除老的banner
			contentView.banner.removeAllViews();
			
			// Both views are screen width by 126dp. They sit at indices 0 and 1 of the banner and
			// are wired to the listeners that read nextIndex.
			leftBanner = createBannerView();
			rightBanner = createBannerView();
			
			contentView.banner.addView(leftBanner, 0);
			contentView.banner.addView(rightBanner, 1);
			// 重新绑定事件
			leftBanner.setOnClickListener(new FirstBannerClickListener(this));
			rightBanner.setOnClickListener(new SecondBannerClickListener(this));
			
			// This must be true before the thread starts, or AutoScrollTask's while loop exits at
			// once.
			scrolling = true;
			autoScrollThread = new Thread(new AutoScrollTask(this));
			autoScrollThread.start();
		}

	}

	private ImageView createBannerView()
	{
		ImageView v = new ImageView(this);
		v.setLayoutParams(new LayoutParams(DeviceInfo
				.getScreenWidth(this), DeviceInfo.dpToPx(this,
				126.0F)));
		
		// FIT_XY stretches any image to exactly screen width by 126dp, ignoring its aspect ratio.
		v.setScaleType(ScaleType.FIT_XY);
		
		return v;
	}
	
	
	/**
	 * 从服务器取得广告列表
	 * @param ctx        Context对象
	 * @param pageNum    页码
	 * @param pageType   广告位类型
	 * @param imgType    列表图片需要的类型
	 * @return 返回WallInfo列表
	 */
	List adListFromServer(Context ctx, int pageNum, int pageType, int imgType)
	{
		// It returns null when there is no network, when the response is null, when wallPage is
		// absent, on an error status or on any exception. It returns a list only for an ok reply
		// with a non-empty adList, and that list is empty if every item was a duplicate. UI
		// feedback goes out as handler messages, not as direct view calls.
		List adList = null;
		boolean netState = DeviceInfo.isNetworkAvailable(ctx);

		if (!netState)
			return null;

		String url = "http://sdk.scorewall.example/EScore_Service/visit/page_adlistE.do";
		// 使用post提交
		String requestParams = "sid=" + DeviceUtil.getSid(ctx);
		requestParams += "&uuid=" + DeviceUtil.getUuid(ctx);
		requestParams += "&pageNo=" + pageNum;
		requestParams += "&pageSize=10";
		requestParams += "&page_type=" + pageType;
		requestParams += "&image_type=" + imgType;
		requestParams += "&isSign=" + SdkConfig.pageType;

		byte[] response = HttpHelper.postUrl(ctx, url, requestParams);

		if (response == null)
			return null;

		WallInfo adInfo = null;
		try
		{
			JSONObject json = Util.Bytes2Json(response);
			LogUtil.debug("[SDK]", "adListFromServer returnJson: " + json.toString());
			String jsonTmp = null;
			jsonTmp = json.getString("status");
			JSONObject jsonWall = json.getJSONObject("data");
			if (jsonWall != null)
			{
				if (jsonTmp.equalsIgnoreCase("ok"))
				{
					// 如果没有广告了
					if (!jsonWall.has("wallPage"))
					{
						if (ShowWallActivity.instance != null)
						{
							Message msg = Message.obtain();
							msg.what = 6;
							Bundle data = new Bundle();
							data.putString("message", "暂无数据!");
							msg.setData(data);
							ShowWallActivity.instance.handler.sendMessage(msg);
						}
						return null;
					}
					
					adList = new ArrayList();

					StringBuffer strtmp = new StringBuffer();

					if (adInfos == null)
						adInfos = new ArrayList();

					if (pageType == 0
							|| pageType == 1
							|| pageType == 2)
					{

						// 这里直接解析wallPage部分
						JSONObject jsonPage = json.getJSONObject("data")
								.getJSONObject("wallPage");

						// sign_status is read only for page types 0 to 2 and kept globally in
						// SdkConfig.signStatus.
						jsonTmp = json.getJSONObject("data")
								.getJSONObject("sign").getInt("sign_status")+"";

						SdkConfig.signStatus = Integer.parseInt(jsonTmp);


						// 解析分页信息
						{
							// Totals are read only while resultSize is 0, which is the first page
							// after launch or reload resets it. Later pages keep those totals, and
							// parseWallInfo lowers resultSize for each duplicate it drops.
							if (SdkConfig.resultSize == 0)
							{
								jsonTmp = jsonPage.getInt("resultSize") + "";
								SdkConfig.resultSize = Integer.parseInt(jsonTmp);
								jsonTmp = jsonPage.getInt("pageCount") + "";
								SdkConfig.pageCount = Integer.parseInt(jsonTmp);
							}

						}
					}

					JSONArray jsonArr = json.getJSONObject("data").getJSONArray("adList");
					if (jsonArr != null && jsonArr.length() > 0)
					{
						for (int index = 0; index < jsonArr.length(); index++)
						{
							JSONObject wallItem = jsonArr.getJSONObject(index);

							// 解析内容
							adInfo = parseWallInfo(wallItem, pageType);

							if(adInfo != null )
							{
								// 更新状态
								// 以广告列表的状态为基础
								if(PackageHelper.isPackageInstalled(ctx, adInfo.packageName))
									adInfo.state = 3;
								
								if(adInfo.state == 0)
								{
									// 更新状态（以下载中列表的状态为准的状态）
									if(DownloadCache.sessionTable != null)
									{
										DownloadRecord r = (DownloadRecord) DownloadCache.sessionTable
									
										.get(String.valueOf(adInfo.id));


										if (r != null && r.info != null)
											adInfo.state = r.info.state;
									}
									else
									{
										// The first call without a table creates an empty one, so
										// the ad keeps state 0 on this response.
										DownloadCache.sessionTable = new Hashtable();
									}
								}
									
								// 解析图片广告
								if (pageType == 0
										|| pageType == 1
										|| pageType == 2)
								{

									// 头条广告列表
									if (adInfo.adimage_url == null || adInfo.adimage_url.trim().equals("") 
											|| adInfo.adimage_url.endsWith("null"))
									{

									}
									else
									{
										{
											// bannerTag is set on the object that clone() returns,
											// not on adInfo, which goes into adList.
											WallInfo adInfoClone = (WallInfo) adInfo
													.clone();

											// 标识广告位
											adInfoClone.bannerTag = 1;
											adInfos.add(adInfoClone);
										}
									}
								}

								// Builds adIds without a leading comma: the first id is appended
								// alone and every later one as ",id".
								if (strtmp.toString().length() == 0)
									strtmp.append(adInfo.id);
								else
									strtmp.append("," + adInfo.id);

								adList.add(adInfo);
							}
						}
						adIds = strtmp.toString();
						return adList;
					}
				
				}
				else if (jsonTmp.equalsIgnoreCase("error"))
				{
					jsonWall = json.getJSONObject("data");
					String errCode = jsonWall.getString("code");
					String msg = jsonWall.getString("message");

					if (pageType == 0
							|| pageType == 1
							|| pageType == 2)
					{
						// 错误处理
						if (errCode != null && errCode.substring(0, 1).equals("1"))
						{
							if (pageType == 0)
							{
								if (ShowWallActivity.instance != null)
								{
									Message msg1 = Message.obtain();
									msg1.what = 6;
									Bundle data = new Bundle();
									data.putString("message", msg);
									msg1.setData(data);
									ShowWallActivity.instance.handler
											.sendMessage(msg1);

								}
							}
						}
						else if (errCode != null
								&& errCode.equals("5002"))
						{
							// 5002 不提示
						}
						else
						{
							if (pageType == 0)
							{
								if (ShowWallActivity.instance != null)
								{
									Message msg1 = Message.obtain();
									msg1.what = 5;
									Bundle data = new Bundle();
									data.putString("message", msg);
									msg1.setData(data);

									ShowWallActivity.instance.handler
											.sendMessage(msg1);
								}
							}

						}
					}
					return null;
				}
			}

		}
		catch (Exception e)
		{
			LogUtil.error("[ERR]", "adListFromServer: " + e.getLocalizedMessage());
		}

		// Reached after an exception or an ok reply whose adList is empty or missing. For pageType
		// 0 the user gets WallMessages.text3 through message 5.
		if (pageType == 0
				|| pageType == 1
				|| pageType == 2)
		{

			if (pageType == 0)
			{
				// 提示用户服务器问题
				if (ShowWallActivity.instance != null)
				{
					Message msg = Message.obtain();
					msg.what = 5;
					Bundle data = new Bundle();
					data.putString("message",
							WallMessages.text3);
					msg.setData(data);
					ShowWallActivity.instance.handler.sendMessage(msg);
				}
			}

		}

		// 异常
		return null;
	}

	protected void startRefreshThread()
	{
		// The thread is kept in a field so that reload and onDestroy can interrupt it.
		refreshThread = new Thread(new LoadDataRunnable(this));
		refreshThread.start();
	}
	
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this comes ahead of the
		// view setup below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try
		{
			// instance is set first because the handler code, the listeners and adListFromServer
			// all reach the activity through it. Any exception during setup is logged and finishes
			// the screen.
			instance = this;
			contentView = new ScoreWallView(this);
			contentView.setGravity(Gravity.CENTER_HORIZONTAL);

			// 准备适配器
			addFooter();
			if(adapter == null)
			{
				adapter = new WallAdapter(ShowWallActivity.this);
				contentView.list.setAdapter(adapter);
			}
			contentView.list.setOnScrollListener(new WallScrollListener(this));

			setContentView(contentView);
			
			// 加载数据
			checkNetworkAndLoad();

			contentView.setTabListener(new EmptyTabListener(this));

		}
		catch (Exception e)
		{
			LogUtil.error("[ERR]", "onCreate: " + e);
			finish();
		}
	}

	public void launch(Context ctx, int pageType)
	{
		// restart listmode
		SdkConfig.pageType = 0;
		dataLoadStarted = false;
		listMode = 1;

		SdkConfig.resultSize = 0;
		SdkConfig.pageCount = 0;

		Intent intent = new Intent(ctx, ShowWallActivity.class);
		// Needed because ctx may be a non-Activity Context, and starting an activity from one of
		// those requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	// 外部调用辅助方法
	public void reload(int pageType)
	{
		// Tears down the current load the same way onDestroy does but keeps the screen, then shows
		// a default banner and calls checkNetworkAndLoad. That call starts a load only if
		// dataLoadStarted is already false.
		state = 2;
		scrolling = false;

		adCount = 0;
		SdkConfig.resultSize = 0;
		SdkConfig.pageCount = 0;
		
		// close threads
		if(adLoadThread != null && adLoadThread.isAlive())
			adLoadThread.interrupt();
		
		if(refreshThread != null && refreshThread.isAlive() )
			refreshThread.interrupt();
		
		// Interrupting the scroll thread ends its sleep and its loop. scrolling is also cleared
		// above, so a thread caught between sleeps stops at its next check.
		if(autoScrollThread != null && autoScrollThread.isAlive())
			autoScrollThread.interrupt();
		
		// Clears the static list shared by WallAdapter instances.
		WallAdapter.list = null;
		listMode = 1;
		// restart
		SdkConfig.pageType = pageType;
		

		pendingAds = new LinkedList();
		
		if (contentView.list.getFooterViewsCount() == 0)
		{
			addFooter();
		}
		// 添加默认的广告位
		adInfos = new ArrayList();
		contentView.banner.removeAllViews();
		// Placeholder banner, full width by 126dp, matching the size of the rotating banners.
		ImageView v1 = new ImageView(this);
		v1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				DeviceInfo.dpToPx(this, 126.0F)));
		v1.setScaleType(ScaleType.FIT_XY);
		v1.setImageDrawable(ImageLoader
				.fetchDrawable("banner_default_320x134.jpg"));
		contentView.banner.addView(v1);
		adapter.notifyDataSetChanged();

		checkNetworkAndLoad();

	}

	// 销毁
	@Override
	protected void onDestroy()
	{
		// Stops the threads, clears the shared adapter list and empties ImageLoader2's cache
		// before the framework destroys the screen.
		state = 2;
		scrolling = false;
		
		// close threads
		if(adLoadThread != null && adLoadThread.isAlive())
			adLoadThread.interrupt();
		
		if(refreshThread != null && refreshThread.isAlive() )
			refreshThread.interrupt();
		
		if(autoScrollThread != null && autoScrollThread.isAlive())
			autoScrollThread.interrupt();
		
		WallAdapter.list = null;

		ImageLoader2.INSTANCE.clearCache();
		
		super.onDestroy();
		

	}

	@Override
	protected void onResume()
	{
		// Redraws the rows whenever the screen comes back. adapter is null only if onCreate failed
		// before creating it.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

}
