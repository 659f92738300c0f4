/*
 * Turns each start request into at most one status-bar notification and then stops itself. onStart
 * reads type, gold, title, body and appid from the start intent's extras and passes them to one of
 * two builders. addCoin posts a coin reward notice. NotifyRecoverLife posts a titled message that
 * opens the startup activity of the package named by appid. Both builders post under id 0 and
 * attach a PendingIntent that carries the extras on to the activity they open.
 */
package com.drarelin.caitudashi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.drarelin.base.StartupActivity;
import com.drarelin.base.XXAndroidDevice;
import com.drarelin.caitudashi.android.R;

/**
 * 通知服务
 */

public class normalNotifiService extends Service {
	/**
	 * Returns null, so this service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("NotificationService", "onCreate what.....");	
	}
	/**
	 * Posts a notification that plays the default sound, clears itself when tapped and names the
	 * amount in its text, e.g. gold 50 offers 50 coins; tapping it opens StartupActivity in this
	 * app with gold and type as extras.
	 */
	public void addCoin(String appid ,int notifytype ,int gold){
		Log.i("NotificationService", "NotificationService addCoin");	
		String name="金币";
		NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n=new Notification(R.drawable.icon,getResources().getString(com.drarelin.lib.R.string.app_name)+ "发"+name+"啦，快来领取",System.currentTimeMillis());
		n.defaults=Notification.DEFAULT_SOUND;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		
		Context context=getApplicationContext();
		XXAndroidDevice.getAppid(); 
		
		Intent i1=new Intent(context,StartupActivity.class);
		Bundle b= new Bundle();
		b.putInt("gold", gold);
		b.putInt("type", notifytype);
		i1.putExtras(b); 
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);  //在新启动 flags 一般为 Intent.FLAG_ACTIVITY_CLEAR_TOP  /  Intent.FLAG_ACTIVITY_NEW_TASK 当然也可以都加
		 
		
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent takes the newest
		// extras instead of keeping older ones.
		PendingIntent contentIntent=PendingIntent.getActivity(context,0,i1,PendingIntent.FLAG_UPDATE_CURRENT); 

		n.setLatestEventInfo(context,"发"+name+"啦!",getResources().getString(com.drarelin.lib.R.string.app_name)+"送您"+gold+ name+"，点击领取！",contentIntent);
		
		// Id 0 is shared with NotifyRecoverLife, so each new notification from this service
		// replaces the one posted before.
		nm.notify(0,n);	 
		XXAndroidDevice.onEvent("notify");
	}
	/**
	 * 发推送
	 * @param appid 要打开的应用包名
	 * @param title 标题
	 * @param body 正文
	 * @param notifytype 通知类型
	 */
	public void NotifyRecoverLife(String appid,String title,String body,int notifytype){
		Log.i("NotificationService", "NotificationService NotifyRecoverLife title="+title+",appid="+appid);	
		NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n=new Notification(R.drawable.icon,getResources().getString(com.drarelin.lib.R.string.app_name)+": " + title,System.currentTimeMillis());
		n.defaults=Notification.DEFAULT_SOUND;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		if (Math.random()<0.1 || Math.random()<0.5){
		}
		
		Context context=getApplicationContext();
		XXAndroidDevice.getAppid(); 
		
		// The component is explicit, so appid must name an installed package that declares
		// com.drarelin.base.StartupActivity, or tapping the notification cannot start it.
		Intent i1=new Intent();
		
		// 按包名打开对应应用的启动页
		ComponentName comp = new ComponentName(appid, "com.drarelin.base.StartupActivity");
		i1.setComponent(comp);  
		Log.i("NotificationService", "curappid 不一样哦，强制打开 appid="+appid);	
		
		
		Bundle b= new Bundle();
		b.putInt("type", notifytype);
		b.putString("title", title); 
		b.putString("body", body); 
		i1.putExtras(b); 
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);  //在新启动 flags 一般为 Intent.FLAG_ACTIVITY_CLEAR_TOP  /  Intent.FLAG_ACTIVITY_NEW_TASK 当然也可以都加
		
		PendingIntent contentIntent=PendingIntent.getActivity(context,0,i1,PendingIntent.FLAG_UPDATE_CURRENT); 

		n.setLatestEventInfo(context,title,body,contentIntent);
		
		nm.notify(0,n);	 
		XXAndroidDevice.onEvent("recover");
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("NotificationService", "onStart id=" + startId);	
		// These defaults stay in place when the intent or its extras are missing, so the builders
		// never receive null from this path.
		String title=new String("");
		String body=new String("");
		String appid=new String("");
		int notifytype=0;
		int gold=0;
		if( intent!=null ){
			Bundle bundle= intent.getExtras();
			if(bundle!=null){
				notifytype=bundle.getInt("type",0);
				gold =bundle.getInt("gold",0);
				title=bundle.getString("title","");
				// body and appid are read only when a non-empty title is present; otherwise both
				// stay empty.
				if(title==null ||title.length()<=0){
				}else{
					body=bundle.getString("body","");
					appid=bundle.getString("appid","");
				}
			}
			
			Log.e("NotificationService", "存在intent notifytype="+notifytype+",title="+title+",appid="+appid+",gold="+gold);
		}else{
			Log.e("NotificationService", "不存在intent");	
		}
		
		// For example, type 100 with gold 50 goes to addCoin, type 100 with gold 0 falls through
		// to NotifyRecoverLife because 100 > 0, and type 0 or below posts nothing.
		if( notifytype==100 && gold>0 ){
			addCoin(appid,notifytype,gold  );
		}else if (notifytype > 0){
			NotifyRecoverLife(appid,title,body, notifytype);
		}
		// Stops the service after every request, whether or not a notification was posted.
		this.stopSelf();			//非常重要，一定要stopself
	}	


}
