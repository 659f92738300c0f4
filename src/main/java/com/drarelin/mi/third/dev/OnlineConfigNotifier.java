/*
 * Runnable that reports one online-config result to the owning thread's callback: non-null means
 * success with the value, null means failure.
 */
package com.drarelin.mi.third.dev;

import com.drarelin.mi.third.common.log.Logger;

class OnlineConfigNotifier implements Runnable {
		
	final OnlineConfigThread owner ;
	final String result ;
	
	OnlineConfigNotifier(OnlineConfigThread owner ,String result) {
		this.owner = owner ;
		this.result = result ;
	}

	public void run() {
		try {
			// A null result covers both a failed request and a missing config value.
			if(result != null) {
				owner.callback.onGetOnlineConfigSuccessful(owner.configKey , result) ;
			} else {
				owner.callback.onGetOnlineConfigFailed(owner.configKey) ;
			}
		} catch (Throwable e) {
			Logger.error(e); 
		}
	}

}
