package com.talrezo.mobile.android.sdk;

public final class CnzzInformation {
	private static CnzzInformation instance = null;
	private String appkey = null;
	private String channelId = null;
	
	private CnzzInformation(){
		
	} 
	
	/**
	 * Creates the single shared instance on first call. It is synchronized so that concurrent
	 * first calls cannot create two.
	 */
	public static synchronized CnzzInformation getInstance() {
		if (instance == null)
           instance = new CnzzInformation();
           return instance; 
   } 

	/**
	 * Returns null until setAppkey is called. The same holds for getChannelId and setChannelId.
	 */
	final String getAppkey() {
		return appkey;
	}
	
	final String getChannelId() {
		return channelId;
	}
	
    /** 
     * set the appkey 
     */ 
	public final void setAppkey(String appkey) {
		this.appkey = appkey;
	}

    /** 
     * set the channel id
     */
    public final void setChannelId(String channelId) { 
		this.channelId = channelId;
	}
}
