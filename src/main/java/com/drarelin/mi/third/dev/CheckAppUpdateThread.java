/*
 * Thread that runs AppUpdateChecker.checkUpdate off the caller's thread, then posts the result
 * through TaskScheduler wrapped in an AppUpdateNotifier. The callback therefore runs wherever
 * TaskScheduler executes posted tasks, not on this thread.
 */
package com.drarelin.mi.third.dev;

import android.content.Context;

import com.drarelin.mi.third.common.log.Logger;
import com.drarelin.mi.third.util.task.TaskScheduler;

public class CheckAppUpdateThread extends Thread {
	
	CheckAppUpdateCallBack callback ;
	private Context context ;
	
	public CheckAppUpdateThread(Context context , CheckAppUpdateCallBack callback) {
		this.context = context.getApplicationContext();
		// A null context already throws inside getApplicationContext; this check also rejects a
		// null callback or a null application context.
		if(callback == null || this.context == null){
			throw new NullPointerException() ;
		}
		this.callback = callback ;
	}
	
	private void dispatchResult(AppUpdateInfo updateInfo){
		try{
			// The null result from a failed or empty check is still posted, so the callback is
			// told in every case that reaches this line.
			TaskScheduler.getInstance().post(new AppUpdateNotifier(CheckAppUpdateThread.this , updateInfo));
		} catch (Throwable e) {
			Logger.error(e) ;
		}
	}	
	
	@Override
	public void run() {
		super.run();
		
		try{
			AppUpdateInfo updateInfo = AppUpdateChecker.checkUpdate(context) ;	
			dispatchResult(updateInfo);
		} catch (Throwable e) {
			Logger.error(e);
		}			
	}

}
