/*
 * Reports free space on external storage or on the data partition through StatFs, and formats
 * fractions as percentages followed by WallMessages.text10.
 */
package com.dranero.escore.sdk.util;

import android.os.Environment;
import android.os.StatFs;

import com.dranero.escore.sdk.widget.WallMessages;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 描述： 存储工具类
 */
public class StorageUtils {
	
	
	/**
	 * 获取可用存储空间
	 * 
	 * @param isSDCard
	 *            ture为sdcard存储空间 false为手机存储空间
	 * @return 存储空间
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableSize(Boolean isSDCard) {
		long r = 0;
		if (isSDCard) {
			// 获取SDCard空间信息
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());

			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			
			// Four available blocks are held back, and four or fewer give 0; for example, 1000
			// free blocks of 4096 bytes report 996 × 4096 = 4,079,616 bytes.
			if (blockCount > 4) {
				blockCount -= 4;
			} else {
				blockCount = 0;
			}

			r = (long) ((blockCount * (1.00)) * blockSize * (1.00));

		} else {
			// 获取手机内存空间信息
			File root = Environment.getDataDirectory();
			StatFs sf = new StatFs(root.getPath());
			
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			
			if (blockCount > 4) {
				blockCount -= 4;
			} else {
				blockCount = 0;
			}
			
			r = (long) ((blockCount * (1.00)) * blockSize * (1.00));
		}

		return r;
	}
	
	public static String formatPercent(double value) {

		DecimalFormat df = new DecimalFormat("0.0");

		// Scales the fraction to a percentage shown with one decimal, so 0.1234 becomes 12.3.
		double d = 100 * value;

		return df.format(d) + "%" + WallMessages.text10;
	}
}
