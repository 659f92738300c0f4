package com.drarelin.mi.third.dev;

/**
 * Callback for the app update check.
 */
public interface CheckAppUpdateCallBack {	
	
	/**
	 * Called when the app update check has finished.
	 * @param updateInfo  the update information, or null when no newer version is available
	 */
	public void onCheckAppUpdateFinish(AppUpdateInfo updateInfo) ;
		
}
