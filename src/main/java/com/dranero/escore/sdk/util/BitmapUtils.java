/*
 * Turns raw image data into Android image objects: toInputStream wraps a byte array as a stream,
 * decodeBitmap decodes a stream into a Bitmap, and toDrawable wraps that Bitmap; streamToDrawable
 * chains the last two.
 */
package com.dranero.escore.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 描述： 位图工具类
 */
public class BitmapUtils {

	/**
	 * 字节流解码为位图
	 */
	public static Bitmap decodeBitmap(InputStream inpustStream) {
		Bitmap bitmap = BitmapFactory.decodeStream(inpustStream);
		return bitmap;
	}

	/**
	 * 位图转图片
	 */
	public static Drawable toDrawable(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	/**
	 * 字节数组转字节流
	 */
	public static InputStream toInputStream(byte[] byteArray) {
		InputStream inputStream = new ByteArrayInputStream(byteArray);
		return inputStream;
	}
	
	/**
	 * 字节流转图片
	 */
	public static Drawable streamToDrawable(InputStream inpustStream) {
		// The stream is decoded first, and whatever decodeBitmap returns is passed straight to
		// toDrawable, including null when the data cannot be decoded.
		Bitmap bitmap = BitmapUtils.decodeBitmap(inpustStream);
		Drawable drawable = BitmapUtils.toDrawable(bitmap);

		return drawable;
	}
}
