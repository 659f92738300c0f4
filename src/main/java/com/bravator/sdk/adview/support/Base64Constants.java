package com.bravator.sdk.adview.support;

/**
 * Base64 编码使用的常量（包内私有）
 */
final class Base64Constants {
	
	/** Pad character (=) */
	static char padChar = '='; 

	/** Supported Base64 alphabet */
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/" ; //第0-25位是大字符, 26-51位是小字符, 52-61 是数字字符, 62是+,63是/
}
