package com.drarelin.mi.third.dev;

/**
 * Callback for online config requests.
 */
public interface OnlineConfigCallBack {
	
	/**
	 * 
	 * @param key  config key
	 * @param value  config value
	 */
	public void onGetOnlineConfigSuccessful(String key , String value) ;
	
	
	/**
	 * 
	 * @param key  config key
	 */
	public void onGetOnlineConfigFailed(String key) ;

}
