package com.drarelin.mi.third.cache;

public interface CacheItem {
	
	/**
	 * 
	 * @return cache key
	 */
	public String getKey() ;
	
	/**
	 * 
	 * @return cache value
	 */
	public String getValue() ;
	
	/**
	 * 
	 * @return cache timestamp
	 */
	public long getTimestamp() ;
	
	/**
	 * check value
	 * @param value  value to check
	 * @return true for check successful
	 */
	public boolean checkValue(String value) ;
	

}
