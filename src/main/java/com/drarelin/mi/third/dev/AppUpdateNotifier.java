/*
 * Runnable that delivers one update-check result, possibly null, to the owning thread's callback,
 * logging any exception the callback throws.
 */
package com.drarelin.mi.third.dev;

import com.drarelin.mi.third.common.log.Logger;

class AppUpdateNotifier implements Runnable {
		
	final CheckAppUpdateThread owner ;
	final AppUpdateInfo info ;
	
	AppUpdateNotifier(CheckAppUpdateThread owner ,AppUpdateInfo info) {
		this.owner = owner ;
		this.info = info ;
	}

	public void run() {
		try {
			owner.callback.onCheckAppUpdateFinish(info) ;
		} catch (Throwable e) {
			Logger.error(e); 
		}
	}

}
