/*
 * Thread that fetches one online config value through OnlineConfigClient and posts the outcome via
 * TaskScheduler as an OnlineConfigNotifier. The key is stored in its StringEncoder-encoded form,
 * and that encoded form is what reaches both the client and the callback. Exceptions in the fetch
 * are logged and then no callback is made.
 */
package com.drarelin.mi.third.dev;

import android.content.Context;

import com.drarelin.mi.third.common.log.Logger;
import com.drarelin.mi.third.util.task.TaskScheduler;
import com.drarelin.mi.third.common.text.StringEncoder;
import com.drarelin.mi.third.service.config.online.OnlineConfigClient;

public class OnlineConfigThread extends Thread {
	
	String configKey ;
	OnlineConfigCallBack callback ;
	private Context context ;
	
	public OnlineConfigThread(Context context , OnlineConfigCallBack callback , String configKey) {
		this.context = context.getApplicationContext();			
		// If encoding returns null, the constructor throws NullPointerException, as it does for a
		// missing callback or context.
		String config_key = StringEncoder.encode(configKey) ;
		if(callback == null || this.context == null || config_key == null){
			throw new NullPointerException() ;
		}
		this.callback = callback ;
		this.configKey = config_key ;
	}
	
	private void dispatchResult(String resultValue){
		try {
			TaskScheduler.getInstance().post(new OnlineConfigNotifier(OnlineConfigThread.this, resultValue));
		} catch (Throwable e1) {
			Logger.error(e1);
		}			
	}	

	@Override
	public void run() {
		super.run();
		
		try {
			// The null default means a missing value reaches the notifier as null and triggers
			// onGetOnlineConfigFailed.
			String value = OnlineConfigClient.getConfig(context, configKey, null) ;			
			dispatchResult(value) ;
		} catch (Throwable e1) {
			Logger.error(e1);
		}	
	
	}

}
