/*
 * Holds extra fields with defaults: locationOn 0, empty timestamp, offerType 1.
 */
package com.adsmogo.offers.obj;

/**
 * 扩充字段
 * 
 */
public class Extra {

	public int locationOn;
	public String timestamp;
	public int offerType;

	public Extra(){
		locationOn = 0;
		timestamp = "";
		offerType = 1;
	}

}
