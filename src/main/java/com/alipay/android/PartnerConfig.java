package com.alipay.android;

public class PartnerConfig {
	
	/**
	 * PARTNER and SELLER both hold the same placeholder. Each must be set to the merchant's own
	 * value before use.
	 */
	public static final String PARTNER = "YOUR_PARTNER_ID"; //Partner ID, allocated by Alipay.
	public static final String SELLER = "YOUR_PARTNER_ID"; //seller ID, usually the most usual collected account of the merchant.
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";  //plugin name of Alipay.
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcNA50FYPWs3JjHh0PuzreeEBtDdETUdQzudL6 vWry2Ptv92RD6LjMLK6JrJciblbJxmRbBdq5pp5Hs8cTO7BOx14m4MCNuXkOIqQlqBNPmTjioUpv tJYY4SApVmV4CKkGCMYcvsdTd899WAKRYTVmrOmrs361vYBty5awcg0c+wIDAQAB"; //Alipay's public key
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY"; //the merchant's private key, replace this value with the allocated private key when using this sdk.

}
