/*
 * Encodes bytes as Base64 with the standard alphabet and "=" padding. A space is added after every
 * 15 four-character groups (60 characters). An empty array gives "" and null throws.
 */
package com.dranero.escore.sdk.util;

public class Base64Encoder {

	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();  

	/** 
	 * 编码 
	 */  
	public static String encode(byte[] pBuf) {  
		int liDiv = pBuf.length / 3;  

		StringBuffer lWriter = new StringBuffer(pBuf.length * 3 / 2);      
		int li = 0;  
		int limax = liDiv * 3;  
		int liCount = 0;  
		// Only whole 3-byte groups go through this loop. Example: for 7 bytes, liDiv is 2 and
		// limax is 6, so groups start at 0 and 3. The loop ends at li 6, which equals length minus
		// 1, so the "==" branch encodes the last byte.
		while (li<=limax-3) {  
			// For each three bytes of input, we write out four bytes of encoding.                  
			int lBuf = (int) (pBuf[li] & 0xFF) << 16 | (int) (pBuf[li + 1] & 0xFF) << 8  
			| (int) (pBuf[li + 2] & 0xFF);  
			lWriter.append(
					alphabet[lBuf >> 18 & 0x3F]).append(
							alphabet[lBuf >> 12 & 0x3F]).append(
									alphabet[lBuf >> 6 & 0x3F]).append(alphabet[lBuf & 0x3F]);  
			li += 3;  
			// a space after every 15 groups
			if (liCount++ >= 14) {  
				lWriter.append(" ");               
				liCount = 0;  
			}  
		}  

		if (li==pBuf.length-2) {  
			int lBuf = ((int) (pBuf[li] & 0xFF) << 16) | ((int) (pBuf[li + 1] & 0xFF) << 8);  
			lWriter.append(alphabet[lBuf >> 18 & 0x3F]).append(alphabet[lBuf >> 12 & 0x3F])  
			.append(
					alphabet[lBuf >> 6 & 0x3F]).append("=");  

		} else if (li==pBuf.length-1) {  
			int lBuf = (int) (pBuf[li] & 0xFF) << 16;  
			lWriter.append(
					alphabet[lBuf >> 18 & 0x3F]).append(
							alphabet[lBuf >> 12 & 0x3F]).append("==");  


		}  
		return lWriter.toString();  
	}  



}
