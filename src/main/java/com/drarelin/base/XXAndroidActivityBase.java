/*
 * Hosts the Cocos2d-x game: it loads the native library, shows a splash overlay until the native
 * side reports that init has finished, and wires analytics, update checks, push and the offer wall
 * into the shared AndroidAdManager.m_manager. Lifecycle callbacks pass pause, resume and exit on
 * to that manager. onStop schedules a weekly gold alarm, and onCreate cancels it on the next
 * launch, together with any alarm set by createNotify. The offer wall moves from InitMongoWallAd
 * to showOfferListDialog, which stores the context ShowMogoWallAd needs, and then to updatePoint,
 * which turns earned points into coins. The device ID and pay parameters live in the private
 * "mmpay" preferences.
 */
package com.drarelin.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOfferListCallback;
import com.adsmogo.offers.MogoOfferPointCallBack;
import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.drarelin.lib.R;

import java.util.Calendar;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class XXAndroidActivityBase extends Cocos2dxActivity implements MogoOfferPointCallBack,MogoOfferListCallback{

	/**
	 * Sent as the "type" extra of the weekly alarm intent that onStop builds.
	 */
	private static int ADDCOIN = 100;
	private static String TAGNAME = "xiaoxianbase";
	/**
	 * Static and created only in initScreen, so a message posted through it before initScreen runs
	 * would hit null; onCreate therefore calls initScreen before posting the splash message.
	 */
	private static Handler mHandler = null;
	private static RelativeLayout m_ll = null ;
	/**
	 * The only message code the splash handler acts on; any other code is ignored.
	 */
	private static int CLOSE_SPLASH_MSG_ID = 9801;
	public static int m_icon_id = 0  ;
	static{
		 // Runs once when the class loads, before any instance exists, so the cocos2dcpp native
		 // code is loaded before onCreate.
		 System.loadLibrary("cocos2dcpp");
	}
	
	/**
	 * Set once by InitMongoWallAd; every later offer-wall call checks it, and onDestroy clears the
	 * wall only when it is true.
	 */
	private Boolean m_mongo_wall_inited = false;
	/**
	 * Null until showOfferListDialog runs; ShowMogoWallAd does nothing while it is null.
	 */
	private Context m_mogo_context = null ;
	public Boolean m_mminit_succ = false ;
	/**
	 * Guards m_device_id between setDeviceID and getDeviceID.
	 */
	private Lock m_lock = new ReentrantLock();
	private String m_device_id = new String("");
	private ProgressDialog mProgressDialog = null;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {  	
		Log.d(TAGNAME,"begin onCreate");
        super.onCreate(savedInstanceState);
        
        MobclickAgent.setDebugMode(false); 
        MobclickAgent.setSessionContinueMillis(1000 * 60);  //1分钟
        MobclickAgent.onError(this); 
       
        //初始化设备统一接口
         XXAndroidDevice.init(this);

        // Checks run only on Wi-Fi and without the library's own popup, so the listener below is
        // the only path to the update dialog, and only for status 0.
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					 Log.d(TAGNAME, "开始下载更新包");
					 UmengUpdateAgent.showUpdateDialog(XXAndroidActivityBase.this, updateInfo);
					break;
				case 1: // has no update
					 Log.d(TAGNAME, "没有更新信息");
					break;
				case 2: // none wifi
					 Log.d(TAGNAME, "没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					 Log.d(TAGNAME, "更新请求超时");
					break;
				}
			}
		});
        
        UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadEnd(int result) {
                Toast.makeText(XXAndroidActivityBase.this, "download result : " + result, Toast.LENGTH_SHORT).show();
			}
		});
        // Starts the check whose result reaches the listeners above, so both must be registered
        // before this call.
        UmengUpdateAgent.update(this);
        initScreen();
       
        UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
         
        //取消之前设置的通知闹钟
        Intent intent = new Intent(getNotifyService());
        // A PendingIntent matches on action and request code 0, not on extras, so this cancel
        // removes the alarm that createNotify set in an earlier session whatever its title or
        // body.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alramMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alramMgr.cancel(pendingIntent);   
        
        // Same for the weekly alarm that onStop schedules.
        Intent intent1 = new Intent(getNotifyServiceWeek());
        pendingIntent = PendingIntent.getService(this, 0, intent1,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alramMgr1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alramMgr1.cancel(pendingIntent);   
		Log.d(TAGNAME, "begin connect connected service");
		
		// First splash check after 2.5 s; the handler then polls every 300 ms until the native
		// side is ready.
		mHandler.sendEmptyMessageDelayed(CLOSE_SPLASH_MSG_ID, 2500);
		AndroidAdManager.m_manager.initActivity(this);
		
        //注册推送服务
        /** 个推平台 **/
        Log.d("GexinSdkDemo", "initializing sdk...");
      	MessageManager.getInstance().initialize(getApplicationContext());
      	int gold = 0 ;
      	// Extras exist when the launch carries gold; getInt returns 0 if the key is absent.
      	Bundle b = getIntent().getExtras();
 		if(b!=null){
 			gold = b.getInt("gold");
 			Log.d(TAGNAME, "init gold:" + gold) ; 
 			XXAndroidDevice.onEvent("notify_start gold") ;
 			// Before native init the amount is handed to setInitGold; after it, the amount is
 			// credited at once.
 			if( !AndroidAdManager.m_manager.mcocosInitFinished){
 				XXAndroidDevice.setInitGold(gold) ;
 			}else{
 				AndroidAdManager.m_manager.GonativeGainCoin(-1,gold) ;
 			}
 		}
      	Log.d(TAGNAME, "onCreate(Bundle savedInstanceState) gold="+gold);
    }
	
	/**
	 * Both actions end with the app id, and createNotify, onStop and onCreate must build them
	 * identically for replace and cancel to match.
	 */
	private static String getNotifyService(){
		return "android.intent.normal."+XXAndroidDevice.getAppid(); 
	}
	private static String getNotifyServiceWeek(){
		return "android.intent.week."+XXAndroidDevice.getAppid(); 
	}

	/**
	 * Builds the splash overlay, a stretched full-screen background with the logo centred on it,
	 * and adds it over the content view. It also creates the handler that clears the overlay.
	 */
	private void initScreen(){
		  m_ll = new RelativeLayout(this);
		  ImageView ii = new ImageView(this);
		  ii.setImageDrawable(this.getResources().getDrawable(R.drawable.bg));
		  ii.setScaleType(ImageView.ScaleType.FIT_XY);
		  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	      m_ll.addView(ii, layoutParams);
	      
		  ii = new ImageView(this);
		  ii.setImageDrawable(this.getResources().getDrawable(R.drawable.loading_logo));
		  ii.setScaleType(ImageView.ScaleType.FIT_CENTER);
		  RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	      m_ll.addView(ii, layoutParams2);
	      
	      RelativeLayout.LayoutParams parentLayputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		  addContentView(m_ll, parentLayputParams);
		  
	      mHandler = new Handler(){
	           @Override
	           public void handleMessage(Message msg)
	           {
	               if (CLOSE_SPLASH_MSG_ID == msg.what)
	               {
	            	   if(AndroidAdManager.m_manager.mcocosInitFinished){
	            		   // Only the children are removed; the empty layout stays in the content
	            		   // view.
	            		   m_ll.removeAllViews();
	            	   }else{
	            		   mHandler.sendEmptyMessageDelayed(CLOSE_SPLASH_MSG_ID, 300);
	            	   }
	               }
	           }
	      };
	}
	
	 /**
	  * Only the first call initializes; later calls are ignored, even with a different ID.
	  */
	 public void InitMongoWallAd(String mogoID){
		 Log.d(TAGNAME,"mogooooooo InitMongoWallAd mogoID="+mogoID);
		 if(!m_mongo_wall_inited){

			  MogoOffer.init(this, mogoID);
			      //设置积分回调
			      MogoOffer.addPointCallBack(this);
			      MogoOffer.addPointCallBack(this);
			      MogoOffer.setMogoOfferScoreVisible(false);
			      MogoOffer.setMogoOfferListCallback(this);
			      m_mongo_wall_inited = true;
			       Log.d(TAGNAME,"mogooooooo 广告墙获取基本信息");
			      MogoOffer.showOffer(this);
			       Log.d(TAGNAME,"mogooooooo 广告墙获取基本信息完成");
		 }
	     
	 }

     /**
      * Schedules the normal notification delaysec seconds from now. Every call uses the same
      * action and request code 0, so FLAG_UPDATE_CURRENT overwrites the earlier extras and the new
      * alarm replaces the pending one. Only one such alarm exists at a time; for example, delaysec
      * 3600 fires about an hour later.
      */
     public void createNotify(String tile,String body,int notifyid,int delaysec,int repeat){
    	  String title_new = tile;
    	  String body_new = body;
    	  Intent intent_1 = new Intent(getNotifyService());
			final Bundle bundle = new Bundle();
			bundle.putInt("type",notifyid);
			bundle.putString("title",title_new); 
			bundle.putString("body",body_new);
			bundle.putString("appid", XXAndroidDevice.getAppid());
			intent_1.putExtras(bundle);
			Log.e(TAGNAME,"通知 tile"+tile+",body="+body+",notifyid="+notifyid+",repeat"+repeat+",delay="+delaysec);
			PendingIntent pendingIntent_1 = 
				PendingIntent.getService(this, 0, intent_1, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr_1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			int frequence = 99999999;
		    alarmMgr_1.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+delaysec*1000, frequence, pendingIntent_1);
     }
     
	 public void ShowMogoWallAd(int nindex){
	     // Needs both the init flag and the context captured in showOfferListDialog.
	     if(m_mongo_wall_inited && m_mogo_context != null ){
	       	 Log.d(TAGNAME,"mogooooooo 广告墙获取基本信息完成");
	    	 MogoOffer.showSingleOffer(m_mogo_context, nindex);
	     }
	 }
	 
	 public void MogoWallAdUpdateScore(){
		 if(m_mongo_wall_inited){
	         MogoOffer.RefreshPoints(this);
	     }
	 }

	 public void cancel(View view){}

	 public boolean onGoDownFile(DownloadInfo info){return false;}

	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		Cocos2dxGLSurfaceView glSurfaceView =  new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        Log.d(TAGNAME, "onCreateView");
        return glSurfaceView;
	}


	@Override
	 public void onResume() {
	    super.onResume();
	    Log.d(TAGNAME,"onResume");
	    MobclickAgent.onResume(this);
	    AndroidAdManager.m_manager.GameResume();
	    if(this.m_mongo_wall_inited){
	    	Log.d(TAGNAME,"onResume2 point");
	    	MogoOffer.RefreshPoints(this);
	    } 
	 }

	 @Override
	 public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    AndroidAdManager.m_manager.GamePause();
	 }
	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back is consumed here and never reaches the default handling, so it does not close
	        // the activity.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 /**
	  * Notifies the manager, clears the offer wall only if it was set up, then ends the process
	  * after the base teardown.
	  */
	 protected void onDestroy() {  
		  AndroidAdManager.m_manager.appExist();
	      if(this.m_mongo_wall_inited){
	          //程序关闭时调用
	          MogoOffer.clear(this);
	      }
		   super.onDestroy();  
		   System.exit(0);
	}


	 /**
	  * Schedules the weekly gold alarm each time the activity stops. The same action and request
	  * code mean it replaces any earlier one, and onCreate cancels it on the next launch.
	  */
	 protected void onStop() {
	        final String appid =  XXAndroidDevice.getAppid();
	        Intent intent = new Intent(getNotifyServiceWeek());
			final Bundle bundle = new Bundle();
			bundle.putInt("type",ADDCOIN);
			// 90 has about a 10% chance; otherwise 60 and 30 are equally likely, so each comes up
			// about 45% of the time.
			int add_coin = (int) (Math.random()<0.1?90:
						(Math.random()<0.5?60:30));
			bundle.putInt("gold", add_coin);
			bundle.putString("title","t");
			bundle.putString("body","b");
			bundle.putString("appid", appid);
			intent.putExtras(bundle);
			PendingIntent pendingitent = PendingIntent.getService(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so 6-day counts the days until Friday,
			// moved a week on when it is 1 or less. Monday gives 4, Thursday 1+7=8, Friday 0+7=7
			// and Saturday -1+7=6, so the first alarm always falls on a Friday 2 to 8 days ahead.
			int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			int ndelay = 6-day;
			if(ndelay <= 1 ) ndelay += 7;
			// At most 8 days, or 691,200,000 ms, which fits in an int; after that the alarm
			// repeats every seven days.
			alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + ndelay*24*3600*1000, AlarmManager.INTERVAL_DAY * 7, pendingitent);
			Log.i(TAGNAME,"onStop ndelay="+ndelay+" 之后通知 ，getNotifyServiceWeek()="+getNotifyServiceWeek()+",type="+ADDCOIN+",appid="+appid);
			super.onStop();
	}

	/**
	 * Persists first, then updates the in-memory copy under the lock.
	 */
	void setDeviceID(String deviceID)
	  {	 
		    SharedPreferences settings = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
		    settings.edit().putString("deviceid", deviceID).commit();
		    this.m_lock.lock();
		    m_device_id = deviceID;
		    this.m_lock.unlock();
	  }
	  String getDeviceID()
	  {
		  Log.d(TAGNAME, "getDeviceID begin");
		  	String deviceID = "";
		  	this.m_lock.lock();
		  	deviceID = m_device_id;
		  	this.m_lock.unlock();
		  	Log.d(TAGNAME, "getDeviceID end");
		  	// An empty in-memory value falls back to the stored one, so an ID saved in an earlier
		  	// run is still returned; if none was ever stored the result is "".
		  	if(deviceID != null && deviceID.length() != 0)
		  	{
		  		
		  	}
		  	else
		  	{
		  		Log.d(TAGNAME, "getDeviceID reenter");
		  		SharedPreferences settings = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
		  		deviceID = settings.getString("deviceid", "");
		  		Log.d(TAGNAME, "getDeviceID re end");
		  	}
		  	Log.d(TAGNAME, "getDeviceID finish get="+deviceID);
		   return deviceID;
	  }
	
	  /**
	   * Stores nothing if either argument is null or empty, so a half-filled pair never overwrites
	   * a saved one.
	   */
	  public void SetMMPayParaInfo(String appid,String secret)
	  {
		  if(appid==null||appid.length()<1||secret==null||secret.length()<1)
			  return ;
		    SharedPreferences settings = getSharedPreferences("mmpay", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putString("appid", appid);
		    editor.putString("secret", secret);
		    editor.commit();
	  }
	  /**
	   * True only when the device supports MM pay and InitMMPay has not yet run.
	   */
	  public Boolean need_delay_paymm(){
		  Boolean ret = Boolean.valueOf(false) ; 
		  if(XXAndroidDevice.isSupposeMMPay()){
			  Log.d("GexinSdkDemo","支持移动支付功能,开始初始化吧");
			  if( !m_mminit_succ ) ret = true ;
		  }else{
			  ret = false ;
			  Log.e("GexinSdkDemo","不支持移动支付功能");
		  }
		  return ret;
	  }
	  public void InitMMPay(){
		  m_mminit_succ = true ;
	  } 
	  public Boolean MMPayOrder(XXPurchaseInfo purchaseinfo){
		// Always reports failure in this class.
		return false ;
	  }

	  /**
	   * Creates the dialog once and reuses it; show is skipped while it is already visible.
	   */
	  private void showProgressDialog() {
	    if (mProgressDialog == null) {
	        mProgressDialog = new ProgressDialog(this);
	        mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setMessage("请稍候.....");
	    }
	    if(!mProgressDialog.isShowing()){
	    	mProgressDialog.show();
	    }
	  }

	  public void dismissProgressDialog() {
	    if (mProgressDialog != null && mProgressDialog.isShowing()) {
	        mProgressDialog.dismiss();
	    }
	  }

		//MogoOfferlist回调函数
		@Override
		public void showOfferListDialog(Context context, String dialogTitle,
				String[] tips) {
        	// Kept for ShowMogoWallAd, which opens single offers with this context.
        	m_mogo_context = context;
		    AndroidAdManager.m_manager.GonativeMogoWallAdNum(tips.length); 
		    Log.d(TAGNAME,"mogooooooo 获取了"+tips.length+"个广告墙");
		}

		//积分回调方法，虚拟货币的增加，调用了此方法
		@Override
		public void updatePoint(long point) {
			// Zero or negative values are ignored; the long is cast to int for both the spend and
			// the credit.
			if (point>0 ) {
				//扣除消费掉的积分，否者下次累计调用时会累加之前的积分
				MogoOffer.spendPoints(this, (int)point);	
				AndroidAdManager.m_manager.GonativeGainCoin(101,(int)point);
			}
		}
}
