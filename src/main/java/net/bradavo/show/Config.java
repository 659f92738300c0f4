/*
 * Wraps the private SharedPreferences file Mogo_Offer_Config with typed getters and setters, and
 * each setter commits synchronously. setParams stores a Params object under short keys and marks
 * the file inited, which isInited reports.
 */
package net.bradavo.show;

import android.content.Context;
import android.content.SharedPreferences;

import net.bradavo.show.obj.Params;

public class Config {
	
	Context context;
	SharedPreferences share;
	
	public Config(Context context){
		this.context = context;
		this.share = context.getSharedPreferences("Mogo_Offer_Config", Context.MODE_PRIVATE);
	}
	
	public void setConfig(String key, String value){
		SharedPreferences.Editor edit = share.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public void setConfig(String key, int value){
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	/**
	 * Missing keys read as "" here and as 0 in getInt.
	 */
	public String getString(String key){
		return share.getString(key, "");
	}
	
	public int getInt(String key){
		return share.getInt(key, 0);
	}
	
	/**
	 * Defaults to 1 when the key is absent. If the key holds an int, getFloat throws
	 * ClassCastException, so the int is read instead and widened to float.
	 */
	public float getFloat(String key){
		
		float result;
		
		try{
			result = share.getFloat(key, 1);
		}catch(Exception e){
			result = share.getInt(key, 1);
		}
		
		return result;
	}
	
	public void setParams(Params pa){
		SharedPreferences.Editor edit = share.edit();
		edit.putString("tit", pa.title);
		edit.putInt("cs", pa.cs);
		edit.putInt("ss", pa.ss);
		edit.putString("sn", pa.scoreName);
		edit.putFloat("st", pa.scoreRate);
		edit.putInt("ps", pa.pageSize);
		edit.putString("sd", pa.sd);
		edit.putInt("us", pa.us);
		// Written in the same commit as the Params keys, so isInited turns true only together with
		// them.
		edit.putBoolean("inited", true);
		edit.commit();
	}
	
	public boolean isInited() {
		return share.getBoolean("inited", false);
	}
	
}
