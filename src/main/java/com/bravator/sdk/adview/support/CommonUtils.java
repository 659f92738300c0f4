/*
 * Static helpers for the ad view code: a region code from the device locale, folder paths under
 * BravaTor on external storage, MD5 and SHA-1 hex digests, asset bitmap loading and timestamp
 * arithmetic to the second. Every method swallows its exceptions and falls back to a fixed value
 * ("0", "null", "", null or 0) instead of throwing, so callers must check for those values.
 */
package com.bravator.sdk.adview.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CommonUtils {
	
	///广告加载地区
	public static int getRegionCode(Context context){
		// Only the country part of the configured locale is used. CN gives 0, TW or HK gives 1,
		// and anything else, including an empty country, gives 2.
		String country = context.getResources().getConfiguration().locale.getCountry();
		if(country.equalsIgnoreCase("CN")) return 0;
		if(country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) return 1;
		return 2;
	}
	
	
	////////////////////////////////////文件操作/////////////////////////////////////////////////
	
	/*** 基础目录 */
	private static String baseDir = Environment.getExternalStorageDirectory()+File.separator+"BravaTor";
	/*** 缓存目录 */
	public static final String cacheDir = baseDir+File.separator+"Cache";
	/*** 临时文件目录 */
	public static final String WQADWAKEN_TEMP_DIR = baseDir+File.separator+"Temp";
	/*** 下载文件目录 */
	public static final String WQADWAKEN_DOWNLOADS_DIR = baseDir+File.separator+"Download";
	/*** APK下载目录 */
	public static final String WQADWAKEN_APPS_DIR = WQADWAKEN_DOWNLOADS_DIR+File.separator+"Apps";
	
	/**
	 * 
	 * @remind   读取文件第一行，失败时返回 "0"
	 */
	public static String readFirstLine(String fileName){
		// Stays "0" when the file is missing or reading fails. An empty file makes readLine return
		// null, so trim throws and the catch keeps "0".
		String line = "0";
		try{
			File file = new File(fileName);
			if(!file.exists()) return "0";
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			line = bufferedReader.readLine().trim();
			bufferedReader.close();
		}
		catch(Exception e){
		}
		return line;
	}
	

	
	public static String md5(String content)   
	{     
	   if (content==null || content.length()==0)   
	      return "null";   

	   String result="null" ; 
	   try  
	   {   	            
		   MessageDigest md5 = MessageDigest.getInstance("MD5");  
	   
		  char[] charArray = content.toCharArray(); 
		  byte[] byteArray = new byte[charArray.length];  
	      
		  // Each char is cast to a byte, which keeps only its low 8 bits: ASCII text hashes byte
		  // for byte, but a char such as U+4E2D contributes just 0x2D.
		  for (int i = 0; i < charArray.length; i++)  
	         byteArray[i] = (byte) charArray[i];   
	     
	      byte[] md5Bytes = md5.digest(byteArray);    
	      StringBuffer hexValue = new StringBuffer();    
	      for (int i = 0; i < md5Bytes.length; i++)   
	      {     
	         // Masking with 0xff maps negative bytes to 128-255, and the zero pad keeps two digits
	         // per byte, e.g. 0x0A becomes "0A". A 16-byte digest therefore yields 32 uppercase
	         // hex characters.
	         int val = ((int) md5Bytes[i]) & 0xff;  
	         if (val < 16)  
	            hexValue.append("0");   
	         hexValue.append(Integer.toHexString(val));  
	      } 
	   
	      result=hexValue.toString().toUpperCase(Locale.getDefault());
	      
	   }   
	   catch (Exception e)   
	   {}     
	    
	   return result;  
	}

	public static String sha1 (String input) { 
		  
        // Null, the literal "null" and empty input are returned unhashed; String.valueOf turns
        // null into "null".
        if(input==null||input.equals("null")||input.equals(""))return String.valueOf(input); 
        String result = ""; 
        MessageDigest md; 
        try { 
                md = MessageDigest.getInstance("SHA-1"); 
                md.update(input.getBytes()); 
                byte[] bytes = md.digest(); 
                result = toHex(bytes); 
        } catch (Exception e) { 
        } 
        return result; 
       } 

	 // 从第二个字节开始转为大写十六进制
	 private static String toHex(byte[] b) {
		     String result = "";
		     // Starts at index 1, so the first digest byte is dropped and a 20-byte SHA-1 yields
		     // 38 hex characters.
		     for (int i=1; i < b.length; i++) {
		     String pp=Integer.toHexString(b[i] & 0xFF);
if(pp.length()==1) result = result + "0"+pp ; 
else result = result + pp;
		     }
		     return result.toUpperCase(Locale.getDefault());
		 }
	
	
	//////////////////////图像处理/////////////////////////
	
	/*** 加载assets图像 */
	public static Bitmap loadAssetBitmap(Context context, String fileName){
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try{
			inputStream = context.getAssets().open(fileName);
			// Returns null when the asset is missing or cannot be decoded; the stream is closed in
			// finally either way.
			bitmap  = BitmapFactory.decodeStream(inputStream);
		}
		catch(Exception e){
			
		}
		finally{
			try {
				if(inputStream != null) inputStream.close();
			} catch (Exception e) {
				
			}
		}
		return bitmap;
	}
	
	public static String currentTimestamp(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// java.sql.Date extends java.util.Date, so the formatter still prints the full time of
		// day.
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}
	
	public static long elapsedMillis(String startTime, String endTime){
		long elapsed = 0l;
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date beginDate = dateFormat.parse(startTime);
			java.util.Date endDate = dateFormat.parse(endTime);
			// Both strings must match the yyyy-MM-dd HH:mm:ss pattern, and if either fails to
			// parse the result stays 0. An end 90 seconds after the start gives 90000, and an end
			// before the start gives a negative value.
			elapsed = endDate.getTime() - beginDate.getTime();
		}
		catch(Exception e){
			
		}
		return elapsed;
	}
	
	
}
