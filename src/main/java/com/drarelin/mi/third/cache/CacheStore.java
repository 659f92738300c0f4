package com.drarelin.mi.third.cache;

import android.content.Context;

import com.drarelin.mi.third.common.text.StringEncoder;

/**
 * Cache store
 * @see CacheCore
 */
public class CacheStore {
	
	/** secret used to encrypt and decrypt the cached data */
	private String key ;
	private CacheDriver driver ;
	
	
	CacheStore(String key , CacheDriver driver) {
		this.key = key ;
		this.driver = driver ;
	}
	
	
	/**
	 * Cache encode
	 * @param data
	 * @param secretKey
	 * @param mode  0 keeps the data as it is, any other mode compresses and encrypts it
	 * @return encoded data, or null on failure
	 */
	public static byte[] encode(byte[] data , String secretKey , int mode){
		byte[] bs = null ;
		
		try{
			switch (mode) {
			case 0:
				bs = data ;
				break ;
			case 1:
				bs = CacheCodec.compress(data, secretKey) ;
				break ;
			default:
				bs = CacheCodec.compress(data, secretKey) ;
				break;
			}
		} catch (Throwable e) {
			bs = null ;
		}
		
		return bs ;
	}
	
	
	public String getKey(){
		return key ;
	}
	
	
	/**
	 * Save to cache
	 * 
	 * @param context
	 * @param secureKey  the entry name
	 * @param data  the value to save
	 * @param createTime  the create time of the value
	 * @param mode  cache mode
	 * @return true for successful
	 */
	protected boolean save(Context context , String secureKey , byte[] data , long createTime , int mode){
		boolean isSuccess = false ;
		
		long currentTime = System.currentTimeMillis() ;
		
		try{
			if(data != null && key != null && driver != null && ! StringEncoder.isEmpty(secureKey) ){
				data = CacheStore.encode(data, key, mode) ;
				isSuccess = driver.save(secureKey, data, createTime) ;
			}
		} catch (Throwable e) {
		}
		
		return isSuccess ;		
	}
	
	/**
	 * Remove from cache
	 * @param secureKey  the entry name
	 * @return true for successful
	 */
	protected boolean remove(String secureKey){
		boolean isSuccess = false ;
		
		try{
			isSuccess = driver.remove(secureKey) ;
		} catch (Throwable e) {
		}
		
		return isSuccess ;
	}
	

	/**
	 * Load from cache
	 * @param context
	 * @param secureKey  the entry name
	 * @param mode
	 * @return the decoded data, or null
	 */
	protected byte[] load(Context context , String secureKey , int mode){			
		byte[] v = null ;
		
		long currentTime = System.currentTimeMillis() ;
		
		try{
			if(driver != null && key != null && ! StringEncoder.isEmpty(secureKey)){
				v = driver.load(secureKey) ;
				if(v != null){
					currentTime = System.currentTimeMillis() ;
					
					switch (mode) {
					case 0:
						
						break ;
					case 1:
						v = CacheCodec.decompress(v, key) ;
						break ;
					default:
						v = CacheCodec.decompress(v, key) ;
						break;
					}
				}
			}
		} catch (Throwable e) {
		}
		
		return v ;
		
	}

	public CacheDriver getDriver() {
		return driver;
	}
	
			

}
