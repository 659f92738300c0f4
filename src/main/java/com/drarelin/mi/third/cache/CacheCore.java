package com.drarelin.mi.third.cache;

import android.content.Context;

/**
 * simple cache tool 
 * 
 * @see CacheStore
 * @see CacheManager
 */
public class CacheCore {
	
	private Context context ;
	CacheStore store ;
	private int mode = 1 ;
	
	public CacheCore(Context context , String key , CacheDriver driver){
		this.context = context.getApplicationContext() ;
		this.store = new CacheStore(key, driver) ;
	}
	
	public CacheCore(Context context , String key , CacheDriver driver , int mode){
		this.context = context.getApplicationContext() ;
		this.store = new CacheStore(key, driver) ;
		this.mode = mode ;
	}
	

	public String getKey() {
		return store.getKey();
	}


	/**
	 * Load String from cache
	 * @param secureKey
	 * @param defaultValue
	 * @return
	 */
	public String loadString(String secureKey , String defaultValue){
		String v = defaultValue ;
		
		try {
			byte[] bs = store.load(context, secureKey, mode) ;
			if(bs != null){
				String tmp = new String(bs, "UTF-8") ; 
				if(tmp != null){
					tmp = tmp.trim();
					if(tmp.length() > 0){
						v = tmp ;
					}
				}
			}
		} catch (Throwable e) {
		}
		
		return v ;
	}
	
	/**
	 * Remove from cache
	 * @param secureKey
	 * @return true for successful
	 */
	public boolean remove(String secureKey){
		boolean isSuccess = false ;
		
		try {
			isSuccess = store.remove(secureKey) ;
		} catch (Throwable e) {
		}
		
		return isSuccess ;
	}
	
	/**
	 * Save string to cache
	 * @param secureKey  the entry name
	 * @param v  the value to save
	 * @param createTime  the create time of the value
	 * @return true for successful
	 */
	public boolean save(String secureKey , String v , long createTime){
		
		boolean isSuccess = false ;
		
		try{
			if(v != null && secureKey != null){
				byte[] bs = v.getBytes("UTF-8") ;
				isSuccess = store.save(context, secureKey, bs, createTime , mode) ;
			}
		} catch (Throwable e) {
			
		}
		
		return isSuccess ;
	}
	

	public CacheDriver getDriver() {
		return this.store.getDriver() ;
	}


	public int getMode() {
		return mode;
	}
}
