/*
 * Static entry point for an offer-wall points system. init builds a MogoOffersManager, opens the
 * platform_tmp_score preferences and schedules InitRunnable on the single-thread scheduler.
 * InitRunnable resolves a country code, loads configuration and then calls RefreshPoints.
 * pointChange receives per-offer point totals and credits only increases to PointManager storage.
 * The host app's points queries and changes go through mogoOffersManager, and each change is
 * followed by a callback to the registered MogoOfferPointCallBack, posted on handler. init must
 * run before pointChange, because share and edit stay null until then.
 */
package com.adsmogo.offers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.adsmogo.offers.adapters.MogoOfferAdapter;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

/**
 * 对外接口处理类
 */
public class MogoOffer
{
    /**
     * 开发者接口 - 点数变化接口
     */
    static MogoOfferPointCallBack pointCallBack;
    
    /** 手机所属国家代码 **/
    public static String countryCode;
    
    /**
     * Created by init; the developer-facing points methods only log a warning, and InitRunnable
     * does nothing, while it is null.
     */
    public static MogoOffersManager mogoOffersManager;
    
    /**
     * Bound to the Looper of the thread that first loads this class; every point callback and the
     * showOffer reset are posted here rather than run on the caller's thread.
     */
    private static final Handler handler = new Handler();
    
    public static boolean isRefreshing = false;
    
    /** 定时任务线程池 **/
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    
    /** 广告客户端列表 **/
    public static HashMap<String, MogoOfferAdapter> adapterMap = new HashMap<String, MogoOfferAdapter>();
    
    /**
     * Set by RefreshPoints to the number of pipe-separated IDs in the opened_offer preference; an
     * empty string still splits into one element, so it is at least 1 after a refresh.
     */
    static int iteratorSize = 0;
    
    static int iteratorIndex = 0;
    
    /**
     * Holds each offer's last-seen point total under the offer ID as key, plus an "Init" + ID
     * flag; pointChange dereferences share and edit directly, so they must be set by init first.
     */
    static SharedPreferences share = null;
    
    static SharedPreferences.Editor edit = null;
    
    /**
     * 初始化积分墙管理器
     * 
     * @param context
     * @param appID
     */
    public static void init(Context context, String appID) {
        
        // Assigned before the task is scheduled, because InitRunnable returns without work when
        // the manager is null; with a 0 delay the task starts as soon as the scheduler thread is
        // free.
        mogoOffersManager = new MogoOffersManager(context, appID);
        scheduler.schedule(new InitRunnable(context, appID), 0, TimeUnit.SECONDS);
        share = context.getSharedPreferences("platform_tmp_score", Context.MODE_PRIVATE);
        edit = share.edit();
    }
    
    /**
     * 回调接口，获取当前用户的积分
     * 
     * @param callback
     */
    public static void addPointCallBack(MogoOfferPointCallBack callback) {
        
        pointCallBack = callback;
    }
    
    public static void setMogoOfferScoreVisible(boolean bol) {
        
        MainLoadCavasManager.setScoreVisibile(bol);
    }
    
    /**
     * Reads the stored score on the calling thread and posts it to pointCallBack; the value is
     * captured in oriPoint, so a score change made before the post runs is not reflected.
     */
    private static void updatePoints(final Context context) {
        
        final PointManager pm = new PointManager(context);
        final long oriPoint = pm.getScore();
        L.e("oriPoint", "/" + oriPoint);
        handler.post(new Runnable() {
            
            public void run() {
                
                if (pointCallBack != null) {
                    pointCallBack.updatePoint(oriPoint);
                }
            }
        });
    }
    
    /**
     * Reports the current score first, then posts one task per offer in
     * MogoOffersManager.offersList that looks up its adapter and calls getPoints on it; it returns
     * right after the score post when the list is null.
     */
    public static void RefreshPoints(final Context context) {
        
        updatePoints(context);
        L.i("refresh", "/refresh");
        final SharedPreferences shared = context.getSharedPreferences("opened_offer", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editd = shared.edit();
        
        String offers = shared.getString("offers", "");
        if (MogoOffersManager.offersList == null) {
            return;
        }
        L.i("offers", "/" + offers + "/" + MogoOffersManager.offersList.size());
        // The character class makes the pipe literal, since a bare pipe would be regex
        // alternation; for example "12|34" gives ["12","34"] and iteratorSize 2.
        String[] ofIDs = offers.split("[|]");
        iteratorSize = ofIDs.length;
        L.i("size", "." + iteratorSize);
        boolean got = false;
        try {
            for (int i = 0; i < MogoOffersManager.offersList.size(); i++) {
                // off is final, so each posted Runnable keeps its own offer; the adapter lookups
                // run later on handler's thread, not inside this loop.
                final Offer off = MogoOffersManager.offersList.get(i);
                
                handler.post(new Runnable() {
                    
                    public void run() {
                        
                        MogoOfferAdapter adapter = MogoOfferAdapter.getAdapter(context, off);
                        if (adapter != null) {
                            
                            adapter.getPoints(context, 1);
                        }
                    }
                });
            }
        } catch (Error e) {
        }
        if (got) {
            editd.clear();
            editd.commit();
        }
    }
    
    /**
     * 开发者接口 打开offers墙背景监听
     * 
     * @param mogoOfferListCallback
     */
    public static void setMogoOfferListCallback(MogoOfferListCallback mogoOfferListCallback) {
        
        MogoOffersManager.setMogoOfferListCallback(mogoOfferListCallback);
    }
    
    public static void showSingleOffer(Context context, int which) {
        
        MogoOffersManager.showSingleOffer(context, which);
    }
    
    /**
     * Synchronized on the class so two calls cannot interleave their reads and writes of an
     * offer's stored total. The first call for an ID records the total if none is stored and sets
     * the Init flag, crediting nothing. Later calls add any increase to PointManager: with 30
     * stored and 45 reported, diff is 15, the score gains 15 and 45 is stored.
     */
    public static synchronized void pointChange(final Context context, MogoOfferAdapter adapter, int offerID, int point) {
        
        L.d("type/point", "/" + offerID + "/" + point);
        final int type = offerID;
        int oriPoint = share.getInt("" + type, -1);
        L.d("type/oripoint", "/" + oriPoint);
        boolean inited = share.getBoolean("Init" + type, false);
        if (!inited) {
            
            if (oriPoint == -1) {
                
                edit.putInt("" + type, point);
            }
            edit.putBoolean("Init" + type, true);
            edit.commit();
        } else {
            
            // Initialized but with no stored total, the new total becomes the baseline and nothing
            // is credited or posted.
            if (oriPoint == -1) {
                
                edit.putInt("" + type, point);
                edit.commit();
            } else if (oriPoint != point) {
                
                int diff = point - oriPoint;
                if (diff != 0) {
                    
                    PointManager pm = new PointManager(context);
                    if (diff > 0) {
                        
                        L.d("add", "add/" + diff);
                        pm.plusScore(Math.abs(diff));
                        edit.putInt("" + type, point);
                        edit.commit();
                    } else {
                        
                        L.d("minus", "minus/" + diff);
                    }
                }
                // Posted whenever the reported total differs from the stored one; the score is
                // read inside run, so it includes the credit committed above.
                handler.post(new Runnable() {
                    
                    public void run() {
                        
                        PointManager pm = new PointManager(context);
                        long point = pm.getScore();
                        if (pointCallBack != null) {
                            
                            pointCallBack.updatePoint(point);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * 设置Offer列表显示标题
     * 
     * @param title
     */
    public static void setOfferListTitle(String title) {
        
        MogoOffersManager.setOfferListTitle(title);
    }
    
    /**
     * 设置Offer入口处提醒信息
     * 
     * @param msg
     */
    public static void setOfferEntranceMsg(String msg) {
        
        MogoOffersManager.setOfferEntranceMsg(msg);
    }
    
    /**
     * 开发者接口
     */
    public static boolean spendPoints(Context context, int amount) {
        
        // Returns false without touching the manager when init has not run; otherwise it returns
        // the manager's result and posts PointManager's stored score through updatePoints.
        boolean flag = false;
        if (mogoOffersManager != null) {
            flag = mogoOffersManager.spendPoints(amount);
            updatePoints(context);
        } else {
            Log.w(MogoOffersUtil.ADSMOGO, "操作积分失败");
        }
        return flag;
    }
    
    /**
     * 开发者接口
     */
    public static void addPoints(Context context, int amount) {
        
        if (mogoOffersManager != null) {
            mogoOffersManager.addPoints(amount);
            updatePoints(context);
        } else {
            Log.w(MogoOffersUtil.ADSMOGO, "操作积分失败");
        }
    }
    
    /**
     * 开发者接口
     */
    public static int getPoints(Context context) {
        
        // Returns 0 both before init and when the manager reports no points, so callers cannot
        // tell the two apart from the result.
        int points = 0;
        if (mogoOffersManager != null) {
            points = mogoOffersManager.getPoints();
        } else {
            Log.w(MogoOffersUtil.ADSMOGO, "操作积分失败");
        }
        return points;
    }
    
    /**
     * Set by showOffer and cleared 500 ms later on handler, so a second showOffer call within that
     * window prints a message and returns early.
     */
    public static boolean offerShowed = false;
    
    /**
     * 开发者接口
     */
    public static void showOffer(Context context) {
        
        if (offerShowed) {
            
            System.out.println("please don't operate too fast");
            return;
        } else {
            
            offerShowed = true;
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    
                    offerShowed = false;
                }
            }, 500);
        }
        if (mogoOffersManager != null) {
            // Falls back to loadCache(true) when no offers are in memory, such as after clear has
            // nulled the list.
            if (MogoOffersManager.offersList == null || MogoOffersManager.offersList.size() <= 0) {
                mogoOffersManager.loadCache(true);
            }
            mogoOffersManager.showOffers();
        } else {
            Log.w(MogoOffersUtil.ADSMOGO, "显示积分墙失败");
        }
    }
    
    /**
     * 开发者接口 清除请求网络生成的configure配置文件 offers列表 得分客户端信息
     * 
     * @param context
     */
    public static void clear(Context context) {
        
        Log.v(MogoOffersUtil.ADSMOGO, "clear data");
        // Any exception is swallowed, and the resets after the throwing step are skipped.
        try {
            
            MogoOffersManager.clear(context);
            if (null != MogoOffersManager.offersList) {
                MogoOffersManager.offersList.clear();
                MogoOffersManager.offersList = null;
            }
            // An empty code makes getSimLocation resolve the country again on the next init.
            countryCode = "";
            MogoOffersManager.URL_INDEX = 0;
            MogoOffersManager.offertempConfig.clear();
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Work done once on the scheduler thread after init; run needs context for the telephony,
     * location and preference calls it makes.
     */
    private static class InitRunnable implements Runnable
    {
        private Context context;
        
        private String key;
        
        public InitRunnable(Context context, String key) {
            
            this.context = context;
            this.key = key;
        }
        
        /**
         * The SIM or locale country is resolved before getConfiguration. The GPS lookup runs only
         * when the list size is positive and extra.locationOn is 1. RefreshPoints runs whenever
         * the list size is positive, whether or not extra was present.
         */
        public void run() {
            
            if (mogoOffersManager != null) {
                getSimLocation();
                mogoOffersManager.getConfiguration();
                if (MogoOffersManager.listSize > 0) {
                    
                    if (mogoOffersManager.extra != null) {
                        if (mogoOffersManager.extra.locationOn == 1) {
                            getGPSLocation();
                        }
                    } else {
                        Log.v(MogoOffersUtil.ADSMOGO, "网络异常");
                    }
                    
                } else {
                    
                    Log.d(MogoOffersUtil.ADSMOGO, "积分墙列表为null");
                }
                if (!(MogoOffersManager.listSize <= 0)) {
                    L.e("init over, refresh");
                    RefreshPoints(context);
                }
            }
        }
        
        /**
         * Prefers the last GPS fix, then the last network fix. It geocodes the fix and calls
         * fetchConfig only when the first address's lowercase country code differs from
         * countryCode. Any exception, including a null country code from the geocoder, is logged
         * and leaves countryCode unchanged.
         */
        private void getGPSLocation() {
            
            Location location = null;
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (!(location == null)) {
                    
                    Geocoder gc = new Geocoder(context);
                    // Up to 5 addresses are requested, but only the first is used.
                    List<Address> addressList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
                    if ((!(addressList == null)) && (addressList.size() > 0)) {
                        
                        String GPSCountry = addressList.get(0).getCountryCode().toLowerCase();
                        if (!GPSCountry.equals(countryCode)) {
                            countryCode = GPSCountry;
                            mogoOffersManager.fetchConfig();
                        }
                    } else {
                        
                        Log.e(MogoOffersUtil.ADSMOGO, "addressList is null or addressList.size() is 0");
                    }
                } else {
                    
                    Log.w(MogoOffersUtil.ADSMOGO, "location is null");
                }
            } catch (Exception e) {
                
                Log.w(MogoOffersUtil.ADSMOGO, "get countryCode failed");
            }
        }
        
        /**
         * Runs only while countryCode is empty, so a code set earlier, including one from GPS,
         * survives later init calls. For example, network ISO "US" becomes "us".
         */
        private void getSimLocation() {
            
            if (TextUtils.isEmpty(countryCode)) {
                
                // 获取SIM信息，如果获取不到，改成用户的地区信息
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String phoneUnique = telManager.getDeviceId();
                boolean isEmulator = false;
                // A null device ID, or a match with the one fixed ID compared here, marks the
                // device as an emulator, which then takes the default locale's country.
                if (phoneUnique == null || phoneUnique.equals("000000000000000")) {
                    isEmulator = true;
                }
                if (isEmulator) {
                    countryCode = Locale.getDefault().getCountry().toLowerCase();
                } else {
                    countryCode = telManager.getNetworkCountryIso().toLowerCase();
                    if (TextUtils.isEmpty(countryCode)) {
                        countryCode = Locale.getDefault().getCountry().toLowerCase();
                    }
                }
            }
        }
    }
    
}
