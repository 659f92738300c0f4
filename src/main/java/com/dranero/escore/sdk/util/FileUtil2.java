package com.dranero.escore.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * 描述： 下载文件工具类
 */
public class FileUtil2 {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	public static boolean isFileExists(Context context, String path) {
		return new File(path).isFile();
	}
}
