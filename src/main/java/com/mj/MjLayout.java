/*
 * Hosts the ad area an Activity embeds, and gathers the device, network and location facts that ad
 * requests and reports read from its public fields. Construction runs initialize, which starts
 * MjService, a RequestLoop thread and a one-thread scheduler that runs InitTask, opens the
 * download and log stores and fills the device fields; failures there are caught, so fields keep
 * their placeholder defaults. refreshAd picks the next Ration, rechecks the network and posts an
 * AdRequestTask to mainHandler. Results come back through handleAdResponse, setAdInfo, onRequestAd
 * and recordAdStatus, which set adStatus and adMessage and notify EventReporter and the optional
 * MjInterface listener.
 */
package com.mj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrezo.mobile.android.sdk.CnzzInformation;
import com.talrezo.mobile.android.sdk.MobileProbe;
import com.mj.animation.SlideAnimator;
import com.mj.constants.AdPatterns;
import com.mj.constants.Constants;
import com.mj.db.DownloadDao;
import com.mj.db.SstLogDao;
import com.mj.obj.AdConfig;
import com.mj.obj.Ration;
import com.mj.settings.MjSettings;
import com.mj.settings.RuntimeEntry;
import com.mj.settings.RuntimeLoader;
import com.mj.task.AdRequestTask;
import com.mj.task.InitTask;
import com.mj.task.RequestLoop;
import com.mj.task.ShowCloseButtonTask;
import com.mj.task.TimeCounter;
import com.mj.util.CommonUtils;
import com.mj.util.ErrorLogger;
import com.mj.util.EventReporter;
import com.mj.util.SafeTimer;
import com.eldato.android.EldatoTargeting;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * 广告布局，提供显示在Activity中的RelativeLayout。
 */
public class MjLayout extends RelativeLayout {
	/**
	 * Builds the layout for an explicit app key; mjLayout is held only weakly, and
	 * removeCloseButton later reaches its parent through it.
	 */
	public MjLayout(Activity mjActivity, String key, RelativeLayout mjLayout) {
		super(mjActivity);

		initialize(mjActivity, key, mjLayout);
	}

	/**
	 * The key comes from the manifest instead of the caller. context must be an Activity because
	 * initialize casts it, and mjLayout must already sit inside a RelativeLayout, since its parent
	 * is cast and used before initialize runs.
	 */
	public MjLayout(Context context, AttributeSet attrs, RelativeLayout mjLayout) {
		super(context, attrs);

		// App key comes from the ELDATO_APPKEY manifest meta-data. It is "" when that entry is
		// absent.
		String key = readAppKey(context);
		if (key == null) {
			key = "";
		}

		RelativeLayout parent = (RelativeLayout) mjLayout.getParent();
		parent.generateLayoutParams(attrs);

		initialize((Activity) context, key, mjLayout);
	}

	private MjInterface listener;
	/**
	 * Static, so every instance shares it and each initialize replaces it with a new slide
	 * animation built for that screen density.
	 */
	public static Animation fadeAnimation;
	/**
	 * Static map from ration type to true, filled on the first successful response for each type;
	 * it lives for the whole process, so the "0," timing prefix appears once per type across all
	 * instances.
	 */
	private static Map requestTimes;
	/**
	 * Weak so the layout does not keep the Activity alive; get() returns null once the Activity
	 * has been collected.
	 */
	public WeakReference activityRef;
	public WeakReference layoutRef;
	public Handler mainHandler;
	public ScheduledExecutorService scheduler;
	public String appKey;
	public String imei;
	public int errorState;
	public String deviceModel; // 机型
	public String osVersion; // 系统版本号
	public String screenSize; // 屏幕大小
	public String simOperator;
	public String phoneType;
	public String softwareVersion;
	public String countryIso;
	public String locationString;
	public String orientation;
	public String networkTypeName;
	public String channelId;
	public String subscriberId;
	public String deviceId;
	public double latitude;
	public double longitude;
	public String sessionId;
	public boolean sessionStarted;
	public Location lastLocation;
	public String responseTiming;
	public double density;
	/**
	 * Becomes 1 when a WIFI network is seen; nothing in this class sets it back to 0.
	 */
	public int networkType = 0;
	public boolean visible = true;
	public String simInfo;
	public String appVersionCode;
	public String adVersion = "1";
	public String adTitle = "";
	public String adDescription = "";
	public String adStatus = "";
	public String adMessage = "";
	public String manufacturer;
	public String adResponse;
	public String macAddress;
	public String bssid;
	public boolean networkConnected;
	public int cellId;
	public int lacOrNetworkId;
	public int errorCount;
	public int lastCellError;
	private long lastRequestTime;
	public long startTime;
	private long currentTime;
	public long lastShowTime;
	public int state;
	public int adWidth;
	public int adHeight;
	public int screenWidth;
	public Ration currentRation;
	public Ration lastRation;
	/**
	 * Walked by refreshAd only when the config's cycleMode is 1.
	 */
	public Iterator rationIterator;
	public List rations;
	public List adList;
	public AdLoader rationSelector;
	public AdConfig adConfig;
	public AdUtils sessionHelper;
	public MjAdapter adapter;
	public boolean isFirstRequest;
	public boolean isFirstLoad;
	public boolean adShowing;
	public boolean enabled;
	public boolean requestBusy;
	public RequestLoop loadTask;
	private Ration previousRation;
	/**
	 * Starts false; canShowAd can refuse to show only while it is true.
	 */
	public boolean pendingShow;
	/**
	 * Stays null unless a runtime is registered under key 0 when initialize finishes.
	 */
	private ClassLoader adClassLoader;
	private SafeTimer safeTimer;
	private int widthDp;
	private int heightDp;
	public ImageView closeButton;
	public int retryCount;

	static {
		requestTimes = new HashMap();
	}

	/**
	 * Placeholder values are assigned first so that any field the later probing fails to fill
	 * still holds a usable string instead of null.
	 */
	private void initialize(Activity activity, String key, RelativeLayout mjLayout) {
		mainHandler = new Handler();

		// A single worker, so tasks handed to it, such as InitTask below, run one at a time in
		// submission order.
		scheduler = Executors.newScheduledThreadPool(1);
		imei = new String("000000000000000");
		errorState = 0;
		deviceModel = new String("simulation");
		osVersion = new String("2.1-update1");
		screenSize = new String("320*480");
		simOperator = "";
		phoneType = new String("NONE");
		softwareVersion = "";
		countryIso = "";
		locationString = "";
		orientation = "";
		networkTypeName = new String("2G/3G");
		channelId = new String("unknown");

		new String("android");
		screenWidth = 320;
		adHeight = 50;
		adClassLoader = null;

		safeTimer = new SafeTimer();

		subscriberId = "";
		lastCellError = 0;
		simInfo = "";
		appVersionCode = "";

		bssid = "unknown";
		macAddress = "";
		manufacturer = "";

		cellId = -1;
		lacOrNetworkId = -1;
		errorCount = 0;

		sessionHelper = new AdUtils();
		isFirstLoad = true;
		enabled = true;
		requestBusy = false;
		retryCount = 0;
		pendingShow = false;
		loadTask = new RequestLoop(this);

		// Only obtains the TimeCounter instance; the result is discarded.
		TimeCounter.getInstance();

		// 启动服务。
		Intent service = new Intent();
		service.setClass(activity, MjService.class);
		activity.startService(service);

		// 启动后台线程。
		new Thread(loadTask).start();

		// 初始化下载的Dao
		DownloadDao.getInstance().open(activity);

		try {
			// 初始化ErrorLogger，用于收集异常信息。
			ErrorLogger.init(activity);

			// 加载广告运行时。
			RuntimeLoader.getInstance().loadRuntimes(activity);

			// 从配置中读取是否需要将请求打到测试服务器
			SharedPreferences configPref = activity.getSharedPreferences(Constants.clientConfigKey, Context.MODE_PRIVATE);
			// The stored "env" value defaults to "PROD"; when it equals Constants.environment, the
			// static proxyUrl is switched to the beta proxy for every instance in the process.
			if (configPref.getString("env", "PROD").equals(Constants.environment)) {
				Constants.proxyUrl = "http://proxy-beta.adsdk.example/";
			}

			// 初始化广告点击、展示的日志记录器。
			SstLogDao.getInstance().init(activity);

			activityRef = new WeakReference(activity);
			if (mjLayout != null) {
				layoutRef = new WeakReference(mjLayout);
			}

			this.appKey = key;

			if (activity != null) {
				try {
					locationString = readLocation(activity);
					if (locationString == null) {
						locationString = "";
					}

					// "0" means portrait; any other configuration, landscape or undefined, is
					// reported as "1".
					if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						orientation = "0";
					} else {
						orientation = "1";
					}

					TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						// Unlike imei, subscriberId and deviceId keep whatever TelephonyManager
						// returns, including null.
						subscriberId = tm.getSubscriberId();
						deviceId = tm.getDeviceId();

						if (simInfo == null) {
							simInfo = "";
						}

						String phoneImei = tm.getDeviceId();
						// A null or empty device id leaves imei at its fifteen-zero placeholder.
						if ((phoneImei != null) && (phoneImei.length() > 0)) {
							imei = new String(phoneImei);
						}

						// Spaces are stripped from model and release, so "Nexus One" becomes
						// "NexusOne".
						deviceModel = new String(Build.MODEL);
						deviceModel = deviceModel.replaceAll(" ", "");

						osVersion = new String(Build.VERSION.RELEASE);
						osVersion = osVersion.replaceAll(" ", "");

						WindowManager wm = (WindowManager) ((Context) this.activityRef.get()).getSystemService("window");
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();
						// Pixel size of the default display as "width*height", for example
						// "480*800".
						screenSize = new String(Integer.toString(width) + "*" + Integer.toString(height));

						int simState = tm.getSimState();
						// The operator is read only in SIM state 5; in any other state it stays ""
						// unless the cell branch below sets it.
						if (simState == 5) {
							simOperator = tm.getSimOperator();
						}

						if (tm.getPhoneType() == 1) {
							phoneType = "GSM";
						} else if (tm.getPhoneType() == 2) {
							phoneType = "CDMA";
						} else {
							phoneType = "NONE";
						}

						softwareVersion = tm.getDeviceSoftwareVersion();
						if (softwareVersion == null) {
							softwareVersion = "";
						}

						countryIso = tm.getNetworkCountryIso().toLowerCase();

						ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

						NetworkInfo info = cm.getActiveNetworkInfo();
						// The same check refreshAd repeats; with no active network the type name
						// becomes "" and networkConnected stays false.
						if (info != null) {
							if (info.isConnected()) {
								networkConnected = true;
							}
							networkTypeName = info.getTypeName();

							if ("WIFI".equalsIgnoreCase(networkTypeName)) {
								networkType = 1;
							}
						} else {
							networkTypeName = new String("");
						}

						// Comes from ELDATO_CHANNELID meta-data, with "Unknown" when the entry is
						// absent or unreadable.
						channelId = readChannelId(activity);
						if (CommonUtils.isChannelTest()) {
							EldatoTargeting.Channel channelValue = EldatoTargeting.getChannel();
							if (channelId == null) {
								channelId = new String(channelValue.toString());
							}
						}

						String packageName = activity.getPackageName();
						try {
							// On NameNotFoundException appVersionCode keeps its "" default.
							this.appVersionCode = String.valueOf(activity.getPackageManager().getPackageInfo(packageName, 0).versionCode);
						} catch (PackageManager.NameNotFoundException nameError) {
							Log.e(Constants.sdkVersion, "Caught NameNotFoundException in getAppInfo" + CommonUtils.getStackTrace(nameError));
						}
						String wifiService = "wifi";

						WifiManager wifiMgr = (WifiManager) activity.getSystemService(wifiService);

						WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

						// bssid keeps "unknown" and macAddress keeps "" when the connection info
						// lacks them.
						if (wifiInfo.getBSSID() != null) {
							bssid = wifiInfo.getBSSID();
						}
						if (wifiInfo.getMacAddress() != null) {
							macAddress = wifiInfo.getMacAddress();
						}

						manufacturer = Build.MANUFACTURER.toLowerCase();
						int type = tm.getNetworkType();
						// Network types 1, 2 and 8 are read through a GsmCellLocation, types 4 to
						// 7 through a CdmaCellLocation; any other type leaves cellId and
						// lacOrNetworkId at -1.
						if ((type == 1) || (type == 2) || (type == 8)) {
							GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
							if (gcl != null) {
								simOperator = tm.getSimOperator();
								cellId = gcl.getCid();
								lacOrNetworkId = gcl.getLac();
							} else {
								Log.w(Constants.sdkVersion, "GsmCellLocation is null!!!");
							}
						} else if ((type == 4) || (type == 7) || (type == 5) || (type == 6)) {
							CdmaCellLocation cdma = (CdmaCellLocation) tm.getCellLocation();
							if (cdma != null) {
								String systemId = String.valueOf(cdma.getSystemId());
								// The operator becomes the first three characters of the network
								// operator plus the system id, so "460" and 13824 give "46013824";
								// an operator string shorter than three characters throws, which
								// the catch below absorbs, skipping initCnzzProbe.
								simOperator = (tm.getNetworkOperator().substring(0, 3) + systemId);

								cellId = cdma.getBaseStationId();
								lacOrNetworkId = cdma.getNetworkId();
							} else {
								Log.w(Constants.sdkVersion, "CdmaCellLocation is null!!!");
							}
						}

						// The probe app id is "adsdk.a_" followed by the key, so key "abc" gives
						// "adsdk.a_abc".
						initCnzzProbe(activity, "adsdk.a_" + this.appKey, channelId);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// 获取横竖屏配置
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			density = dm.density;

			// 弹屏动画
			fadeAnimation = new SlideAnimator().createSlideAnimation(5, density);
			// Density is also published in the static MjSettings.ratio for other classes.
			MjSettings.ratio = density;
			screenWidth = dm.widthPixels;

			// Ad height is one eleventh of the screen height in portrait and one seventh
			// otherwise, so 800 pixels give 72 and a 480-pixel landscape height gives 68.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				int widthPixels = dm.widthPixels;
				adHeight = dm.heightPixels / 11;
			} else {
				int heightPixels = dm.heightPixels;
				adHeight = dm.heightPixels / 7;
			}

			// 以下内容为随机新session
			String randomString = UUID.randomUUID().toString();
			try {
				// A random UUID string is always 36 characters, so the first 16 are always
				// available, for example "3f2504e0-4f89-11".
				this.sessionId = randomString.substring(0, 16);
			} catch (Exception e) {
				Log.i(Constants.sdkVersion, "newSession_id Exception:" + CommonUtils.getStackTrace(e));
			}
			this.sessionStarted = true;

			visible = true;

			// Scheduled after the fields above are filled so InitTask sees them; zero delay means
			// it runs as soon as the single worker thread is free.
			this.scheduler.schedule(new InitTask(this, key), 0L, TimeUnit.SECONDS);

			// 初始化关闭按钮
			widthDp = 0;
			heightDp = 0;
			this.closeButton = new ImageView(activity);

			// The icon is read through the class loader as a resource; alpha 150 of 255 makes it
			// semi-transparent, and clicks go to AdCloseListener.
			InputStream bitmapStream = getClass().getClassLoader().getResourceAsStream("assets/remove.png");
			Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
			this.closeButton.setImageBitmap(bitmap);
			this.closeButton.setAlpha(150);
			this.closeButton.setOnClickListener(new AdCloseListener(this));

			// The runtime registered under key 0 supplies the class loader kept for the probe
			// methods below.
			if (RuntimeLoader.getInstance().getLoadedRuntimes().containsKey(Integer.valueOf(0))) {
				this.adClassLoader = RuntimeLoader.getInstance().getClassLoader();
			}
		} catch (Throwable e) {
			ErrorLogger.log("MJ start failed", e);
			e.printStackTrace();
		}
	}

	/**
	 * Does anything only when MjSettings auto refresh is on: it sets the app id and channel on the
	 * shared CnzzInformation instance, then initialises MobileProbe with it. Any Throwable is
	 * swallowed without logging.
	 */
	private void initCnzzProbe(Context context, String appId, String channelId) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				CnzzInformation.getInstance().setAppkey(appId);
				CnzzInformation.getInstance().setChannelId(channelId);
				MobileProbe.init(context, CnzzInformation.getInstance());
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Returns the ELDATO_APPKEY meta-data as a string, so an integer entry 12345 yields "12345"; a
	 * missing package, bundle or entry yields "".
	 */
	private static String readAppKey(Context context) {
		String key = "";
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			if (bundle != null) {
				Object value = bundle.get("ELDATO_APPKEY");
				if (value != null)
					key = value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(Constants.sdkVersion, "Could not read ELDATO_APPKEY meta-data from AndroidManifest.xml.");
		}
		return key;
	}

	/**
	 * Returns the ELDATO_CHANNELID meta-data as a string, or "Unknown" when it is absent or any
	 * step throws.
	 */
	private static String readChannelId(Context context) {
		String channel = "Unknown";
		try {
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo;

			applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				Object msgValue = applicationInfo.metaData.get("ELDATO_CHANNELID");
				if (msgValue != null) {
					channel = msgValue.toString();
				}
				if (channel == null) {
					Log.i(Constants.sdkVersion, "Could not read MJ_SDK_CHANNEL meta-data from AndroidManifest.xml.");
					channel = "Unknown";
				}
			}
		} catch (Throwable e) {
			Log.i(Constants.sdkVersion,
					"Could not read MJ_SDK_CHANNEL meta-data from AndroidManifest.xml." + CommonUtils.getStackTrace(e));
			channel = "Unknown";
		}
		return channel;
	}

	/**
	 * Asks for the best enabled provider matching the criteria and formats its last known fix as
	 * "latitude,longitude", for example "39.9,116.4". It also stores lastLocation, latitude and
	 * longitude as side effects, and returns null when there is no provider, no fix or an
	 * exception.
	 */
	private String readLocation(Context context) {
		String mLatitude = null;
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService("location");
			Criteria criteria = new Criteria();
			criteria.setAccuracy(1);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(1);
			String provider = locationManager.getBestProvider(criteria, true);
			if ((provider != null) && (provider.length() > 0)) {
				Log.d(Constants.sdkVersion, "provider=" + provider);
				Log.d(Constants.sdkVersion, provider + " enable =" + locationManager.isProviderEnabled(provider));
				this.lastLocation = locationManager.getLastKnownLocation(provider);
			}
			if (this.lastLocation != null) {
				Log.d(Constants.sdkVersion, "location != null");
				this.latitude = this.lastLocation.getLatitude();
				this.longitude = this.lastLocation.getLongitude();

				mLatitude = this.latitude + "," + this.longitude;
				Log.d(Constants.sdkVersion, "locationString=" + mLatitude);
			} else {
				Log.d(Constants.sdkVersion, "location == null");
			}
		} catch (Exception location) {
			Log.i(Constants.sdkVersion, CommonUtils.getStackTrace(location));
		}
		return mLatitude;
	}

	/**
	 * Chooses the ration for the next request, then refreshes network state and posts the request.
	 * With cycleMode 1 and entries left in rationIterator, the next entry is taken directly;
	 * otherwise the previous ration is saved in lastRation and rationSelector picks one. A failure
	 * during selection is only logged, and the request is posted anyway.
	 */
	public final void refreshAd()  
	{
		try {  
		    if ((this.adConfig.cycleMode == 1) && (this.rationIterator != null) && 
				    (this.rationIterator.hasNext()) && (!this.requestBusy)) {  
				this.currentRation = ((Ration)this.rationIterator.next()); 
				
				this.requestBusy = false;  
			} 
			else {  
				this.requestBusy = true;  
				this.lastRation = this.currentRation;  
		        this.currentRation = this.rationSelector.getNextRation(this.currentRation, this.isFirstRequest);  
		        
		        // In debug mode the chosen ration type is saved under Constants.rationKey in the
		        // client config preferences.
		        if (MjSettings.debugMode && this.currentRation != null) {
			        SharedPreferences mjPreferences = ((Activity) this.activityRef.get()).getSharedPreferences(Constants.clientConfigKey, Context.MODE_PRIVATE);
					mjPreferences.edit().putInt(Constants.rationKey, this.currentRation.type).commit();
				} 
			}  
		}
		catch (Exception exception)
		{
			Log.e(Constants.sdkVersion, CommonUtils.getStackTrace(exception));
		}
		// Reset first so the flag reflects only this check; networkType is not reset, so a value
		// of 1 persists after leaving WIFI.
		this.networkConnected = false;
		try {
			Activity activityInstance = (Activity) this.activityRef.get();
			this.activityRef.get();
			ConnectivityManager cm = (ConnectivityManager) activityInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					this.networkConnected = true;
				}
				this.networkTypeName = info.getTypeName();
				if ("WIFI".equalsIgnoreCase(this.networkTypeName)) {
					this.networkType = 1;
				}
			} else {
				this.networkTypeName = new String("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The task runs on the looper thread that mainHandler was created on in initialize.
		this.mainHandler.post(new AdRequestTask(this));
	}
	
	/**
	 * Records a status without touching the listener; the codeFive event is reported only while a
	 * ration is current.
	 */
	public final void recordAdStatus(String status, String message) {  
		previousRation = this.currentRation;  
		adStatus = status;  
		adMessage = message;  
		if (this.currentRation != null) {  
			EventReporter.report(this, Constants.codeFive);  
		}  
	}  
	
	/**
	 * Handles an ad network's answer for the current ration, and does nothing without one. Status
	 * "0" means no ad and sets the settings status to -1; "1" means an ad arrived, sets status 1,
	 * records the fetch time and shows the close button; "-1" clears the settings flag. Any other
	 * status only updates adStatus and adMessage before reporting.
	 */
	public final void handleAdResponse(String status, String message, int adType)  
	{  
		if (this.currentRation == null) {  
			return;  
		}  
		previousRation = this.currentRation;  
		lastRequestTime = Calendar.getInstance().getTimeInMillis();  
		this.adStatus = status;  
		this.adMessage = message;  
		if ((status.equals("0")) || (status.equals("1"))) {  
			MjSettings.getInstance().setFlag(true);  
			if (status.equals("0")) {
				responseTiming = "0";
				Log.d(Constants.sdkVersion, String.format("%s server response: no avaliable Ad.", MjSettings.networkNames.get(Integer.valueOf(adType))));  
				MjSettings.getInstance().setStatus(-1);
			} else {  
				// Fetch time is measured from startTime; with startTime 1000 and a response at
				// 1350, the first success for this ration type gives "0,350" and later ones give
				// "350".
				Long timeOfFetch = lastRequestTime - startTime;  
				responseTiming = "";  
				Object rationUsedForTimeCheck = requestTimes.get(Integer.valueOf(currentRation.type));  
				if (rationUsedForTimeCheck == null) {  
					responseTiming += "0," + timeOfFetch;  
				} else {  
					responseTiming += timeOfFetch;  
				}  
				
				requestTimes.put(currentRation.type, true);  
				Log.d(Constants.sdkVersion, String.format("%s server response: get an Ad.", MjSettings.networkNames.get(Integer.valueOf(adType))));  
				MjSettings.getInstance().setStatus(1);  
				
				((Activity) this.activityRef.get()).runOnUiThread(new ShowCloseButtonTask(this));  
			} 
		} else if (status.equals("-1")) {
			responseTiming = "0";
			MjSettings.getInstance().setFlag(false);  
		}
		
		// previousRation was just set from the non-null currentRation, so this block runs for
		// every handled response; status "1" triggers onImpressionAd and anything else
		// onimpressioinFailed.
		if (this.previousRation != null) {  
			EventReporter.report(this, Constants.codeTwo);  
			if ((this.listener != null) && (this.adStatus.equals("1"))) {  
				this.listener.onImpressionAd();  
			} else if ((this.listener != null) && (!this.adStatus.equals("1"))) {  
				this.listener.onimpressioinFailed();  
			}  
		}  
	}  

	
	/**
	 * Null title or description become ""; the response is then handled with adType 1, which only
	 * selects the network name used in the log lines.
	 */
	public final void setAdInfo(String title, String description, String status, String message, int what) {
		this.adTitle = (title == null ? "" : title);
		this.adDescription = (description == null ? "" : description);
		handleAdResponse(status, message, 1);
	}
	
	/**
	 * Reports codeOne for the current ration; the listener hears onRequestAd only when the status
	 * is "1".
	 */
	public final void onRequestAd(String status, String message) {  
		previousRation = this.currentRation;  
		adStatus = status;  
		adMessage = message;  
		if (this.currentRation != null) {  
			EventReporter.report(this, Constants.codeOne);              
			if ((this.listener != null) && (adStatus.equals("1"))) {
				this.listener.onRequestAd();           
			}
		}  
	}  
	
	/**
	 * Returns false only when logging is enabled, a show is pending and less than timeoutMillis
	 * has passed since lastShowTime. With a 30000 ms timeout, a pending show 10 seconds after the
	 * last one is refused, and the same request after 40 seconds is allowed.
	 */
	public final boolean canShowAd() {  
		currentTime = Calendar.getInstance().getTimeInMillis();  
		boolean timerFlag = currentTime - lastShowTime < MjSettings.getInstance().timeoutMillis;  
		return (!MjSettings.getInstance().logEnabled)  
		|| (!pendingShow) 
		|| (!timerFlag);  
	}  
	
	/**
	 * Returns "1.8.2," followed by the network version. The registered version from MjSettings is
	 * replaced by the first versionPattern match in the loaded runtime's path, if any; with no
	 * current ration the result is "".
	 */
	public final String getSdkVersionInfo() {  
		if (currentRation == null) {  
			return "";  
		}
		RuntimeEntry runtime = (RuntimeEntry) RuntimeLoader.getInstance().getLoadedRuntimes().get(currentRation.type);  
	    String runtimeVersion = (String) MjSettings.networkVersions.get(currentRation.type);
	    if (runtime != null) {  
	    	Matcher versionMatcher = AdPatterns.versionPattern.matcher(runtime.getPath());  
	    	if (versionMatcher.find()) {  
	    		runtimeVersion = versionMatcher.group();  
	    	}  
	    }  
	    return "1.8.2," + runtimeVersion;  
	}
	
	/**
	 * Stops MjService; any failure is ignored.
	 */
	public void clean() {
		try {
			Intent intent = new Intent();
			intent.setClass(getContext(), MjService.class);
			getContext().stopService(intent);
		} catch(Throwable e) {

		}

	}
	
	/**
	 * adStatus is set to "1" before reporting, so the codeThree click event sees a successful
	 * status; nothing is reported without a current ration.
	 */
	public void countClick() {  
		this.adStatus = "1";  
		if (this.currentRation != null) {  
			EventReporter.report(this, Constants.codeThree);  
			if (this.listener != null) {  
				this.listener.onClickAd();  
			}  
	    }  
	}  
	
	/**
	 * Acts only when logging is enabled, and removes the child at index 1 only when mjLayout's
	 * parent holds exactly two children; with any other count nothing changes.
	 */
	public final void removeCloseButton() {  
		if (MjSettings.getInstance().isLogEnabled()) {
			RelativeLayout layout = (RelativeLayout) ((RelativeLayout) this.layoutRef.get()).getParent();  
			if (layout.getChildCount() == 2) {  
				layout.removeViewAt(1);  
			}
		}
	}
	
	public void onCreate(Activity activity) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				Log.d(Constants.sdkVersion, "cnzz oncreate");
				ClassLoader loader = this.adClassLoader;
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * With auto refresh on, reports codeZero and releases the shared SstLogDao; with it off
	 * neither happens.
	 */
	public void onDestroy(Context context) {
		if (MjSettings.getInstance().isAutoRefresh()) {
			EventReporter.report(this, Constants.codeZero);
			SstLogDao.getInstance().release();
		}
	}

	/**
	 * Like the other probe forwarders, this casts context to Activity and swallows any Throwable,
	 * including a failed cast, so callers get no error.
	 */
	public void onError(Context context, String stackTraceString) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				MobileProbe.onError((Activity) context, stackTraceString);
			}
		} catch (Throwable t) {
		}
	}

	public void onEvent(Context context, String eventId, long locationId) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				MobileProbe.onEvent((Activity) context, eventId, locationId);
			}
		} catch (Throwable t) {
		}
	}

	public void onEventBegin(Context context, String eventId) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				MobileProbe.onEventBegin((Activity) context, eventId);
			}
		} catch (Throwable t) {
		}
	}

	public void onEventEnd(Context context, String eventId) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				MobileProbe.onEventEnd((Activity) context, eventId);
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Returns MobileProbe's answer, or false when auto refresh is off or the call fails.
	 */
	public boolean onExit(Context context) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				return MobileProbe.onExit((Activity) context);
			}
		} catch (Throwable t) {
		}
		return false;
	}

	/**
	 * Each ACTION_DOWN counts as a click once a response has set previousRation, before any ad was
	 * answered nothing is counted. Returning false keeps the gesture flowing to the child views,
	 * so the ad itself still receives the touch.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		super.onInterceptTouchEvent(paramMotionEvent);
		switch (paramMotionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	if (previousRation != null) {
        		countClick();
        	}
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
	return false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
	}

	/**
	 * Forwards to MobileProbe only with auto refresh on; failures are ignored.
	 */
	public void onPause(Activity activity) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				MobileProbe.onPause(activity);
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Forwards to MobileProbe only with auto refresh on; failures are ignored.
	 */
	public void onResume(Activity activity) {
		try {
			if (MjSettings.getInstance().isAutoRefresh()) {
				ClassLoader loader = this.adClassLoader;
				MobileProbe.onResume(activity);
			}
		} catch (Throwable t) {
		}
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
	    super.onWindowVisibilityChanged(visibility);		
	}

	/**
	 * Holds one listener; a new call replaces the old one, and null turns the callbacks off.
	 */
	public void setMjInterface(MjInterface listener) {
		this.listener = listener;
	}
}
