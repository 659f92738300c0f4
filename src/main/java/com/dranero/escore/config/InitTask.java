package com.dranero.escore.config;

import android.app.NotificationManager;
import android.content.Context;

import com.AlsaLia.net.engine.Engine;
import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.EngineApi;
import com.dranero.escore.sdk.server.AdDownloader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

import java.util.Hashtable;

import org.json.JSONObject;

class InitTask implements Runnable {
	
	private final Context context;
	private final UpdateScordNotifier notifier;
	
	InitTask(Context context, UpdateScordNotifier notifier) {
		this.context = context;
		this.notifier = notifier;
	}

	@Override
	public void run() {
		try{
			// Pending downloads and the delivery engine are stopped first, so calling initInstance
			// again starts from scratch.
			AdDownloader.cancelAll();
			Engine.getInstance().stopEngine();
			// start the delivery engine
			JSONObject js=new JSONObject();
			js.put("product_id",SdkConfig.appId);
			js.put("channel", DeviceInfo.getSdkName(this.context));
			js.put("sub_channel",DeviceInfo.getSubSdkName(this.context));
			js.put("oem", "123");
			Engine.getInstance().init(EngineApi.getInstance(),this.context,js);
			//pass context and notifier to the app config
			AppConfig.getInstance().init(this.context, this.notifier);
			//init the sdk
			if(SdkConfig.appId==null||SdkConfig.appId.equals("")){
				DeviceUtil.initialize(this.context);
			}
			//get the notification service			
			DownloadCache.notificationManager = (NotificationManager) this.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			// A new table on every run, so sessions from an earlier run are dropped.
			DownloadCache.sessionTable = new Hashtable();
			//register the receiver
			AppConfig.getInstance().registerReceiver2();
			// initialize the mobile phone information user
			AppConfig.getInstance().start();
		}catch (Exception e) {
			 // Any failure ends setup at that step and is only logged. The remaining steps do not
			 // run.
			 LogUtil.error("[ERR]","initInstance: "+e);
		}
	}
}
