package com.dranero.escore.config;

import android.app.NotificationManager;
import android.content.Context;

import com.AlsaLia.net.engine.Engine;
import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;

import java.util.Hashtable;

public class DownloadCache
{ 
    public static Hashtable sessionTable = null;
    public static NotificationManager notificationManager = null;

    /**
     * Record the application closed
     */
    public static void recordAppClose(){
    	// AppConfig stops first, then the delivery engine, then the app is marked not running. An
    	// exception is logged and skips the steps after it.
    	try{
            AppConfig.getInstance().stopEngine();     	
    		Engine.getInstance().stopEngine();
            SdkConfig.appRunning=false;
    	}catch (Exception e) {
    		LogUtil.error("[ERR]","recordAppClose: "+e);
		}
    }
    
    /**
     * initialize
     */
    public static void initInstance(Context context, UpdateScordNotifier notifier) {
    	 // Runs setup on its own thread because start() can sleep between attempts. This call
    	 // returns at once.
    	 new Thread(new InitTask(context, notifier)).start();
    }
}
