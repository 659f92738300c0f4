package com.drarelin.mi.third.cache;

import android.content.Context;

/**
 * Simple cache manager 
 * 
 * @see CacheStore
 */
public class CacheManager {
	
	private CacheCore core ;
	
	public CacheManager(Context context , String key , CacheDriver driver) {
		core = new CacheCore(context, key, driver) ;
	}
	
	public CacheManager(Context context , String key , CacheDriver driver , int mode) {
		core = new CacheCore(context, key, driver, mode) ;
	}


	/**
	 * 
	 * @return cache mode
	 */
	public int getMode() {
		return core.getMode() ;
	}

	/**
	 * 
	 * @return the driver for cache
	 */
	public CacheDriver getDriver() {
		return core.getDriver() ;
	}

	/**
	 * 
	 * @return cache key
	 */
	public String getKey() {
		return core.getKey();
	}
	
	
	/**
	 * Remove from cache
	 * @param secureKey
	 * @return true for successful
	 */
	public boolean remove(String secureKey){
		boolean isSuccess = false ;
		
		try {
			isSuccess = core.remove(secureKey) ;
		} catch (Throwable e) {
		}
		
		return isSuccess ;
	}
	
	/**
	 * Save item to cache
	 * @param item
	 * @return true for successful
	 */
	public boolean save(CacheItem item){
		
		boolean isSuccess = false ;
		
		try{
			if(item != null){
				
				String key = item.getKey() ;
				if(key != null){
					
					String value = item.getValue() ;
					
					long createTime = item.getTimestamp() ;
					
					isSuccess = core.save(key, value, createTime) ;
				}
				
			}
		} catch (Throwable e) {
			
		}
		
		return isSuccess ;
	}
		
	
	/**
	 * Load item from cache
	 * @param item
	 * @return the result of the item's value check, false when nothing is cached
	 */
	public boolean load(CacheItem item){
		boolean result = false ;
		
		try{
			if(item != null){
				
				String key = item.getKey() ;
				String value = core.loadString(key, null) ;
				if(value != null){
					result = item.checkValue(value) ;
				}				
				
			}
		} catch (Throwable e) {
		}
		
		return result ;
	}
	
}
