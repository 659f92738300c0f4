/*
 * Caches downloaded images as files named by the URL-encoded URL inside a .res folder under a
 * YJFDownloads directory, and serves them as Drawables or streams. loadDrawable tries
 * getLocalBitmap first, downloads through saveImage on a miss, and falls back to ImageLoader with
 * defaultUrl if the URL is invalid or the download fails. loadImageStream does its own
 * read-or-download and returns the bytes as a stream. Both paths build the file path from
 * getCacheDirectory, which switches between external storage and the data directory, so a cached
 * file is only found while storage is in the same state.
 */
package com.dranero.escore.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.ui.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;

/**
 * 描述： 图像缓存
 */
public class ImageCache {

	public static Drawable loadDrawable(Context context, String photoUrl,String defaultUrl) {
		Drawable drawable = null;
		try {
			// Rejects null, empty, the text "null", and any URL containing "/null", skipping the
			// cache entirely.
			if (isValidUrl(photoUrl)) {
				Bitmap localBitmap = getLocalBitmap(context,photoUrl);
				if (localBitmap == null) {
					// saveImage also returns true without downloading when a file already exists,
					// so a file that failed to decode is decoded again as it is.
					if (saveImage(context,photoUrl)) {
						localBitmap = getLocalBitmap(context,photoUrl);
						drawable = new BitmapDrawable(localBitmap);
					} else {
						if(defaultUrl != null){
							drawable = ImageLoader.fetchDrawable(defaultUrl);
						}
					}
				} else {
					drawable = new BitmapDrawable(localBitmap);
				}
			} else { 
				if(defaultUrl != null){
					drawable = ImageLoader.fetchDrawable(defaultUrl);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return drawable;
	}

	/**
	 * 下载URL存入SDCard
	 * @return	URL对应InputStream
	 */
	public static synchronized InputStream loadImageStream(Context context,
			String url) {

		// Synchronized on the class, so two calls cannot read or download into the cache file at
		// the same moment.
		InputStream inputStream = null;
		try {
			// 检索文件
			String _c_path = getCacheDirectory(context) + ".res"
					+ File.separator;
			// URLEncoder turns the whole URL into one flat file name, for example slashes become
			// %2F, so each URL maps to a single file.
			File cfile = new File(_c_path + URLEncoder.encode(url));

			if (cfile.exists() && cfile.isFile()) {

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(_c_path + URLEncoder.encode(url));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				byte[] bt = null;
				try {
					// The size reported by available() is used as the buffer size, so the file is
					// read with a single read call.
					bt = new byte[fis.available()];
				} catch (IOException e) {

					e.printStackTrace();
				}
				try {
					fis.read(bt);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				inputStream = BitmapUtils.toInputStream(bt);
			} else {
				// The parent folders are created before downloading so the new file can be
				// written.
				if (!cfile.getParentFile().exists())
					cfile.getParentFile().mkdirs();

				byte[] bt = null;
				HttpGet requestGet = new HttpGet(url);
				bt = HttpHelper.queryResourceByGet(requestGet);
				if (bt != null && bt.length > 0) {
					cfile.createNewFile();
					FileOutputStream fout = null;
					BufferedOutputStream bfout = null;
					try {
						fout = new FileOutputStream(cfile);
						bfout = new BufferedOutputStream(fout);
						bfout.write(bt);
						// Returning inside the try still runs the finally block, so both streams
						// are closed before the caller gets the bytes.
						inputStream =  BitmapUtils.toInputStream(bt);
						return inputStream;
					} catch (Exception e) {
						LogUtil.error("[ERR]", "saveImg: " + e);
					} catch (OutOfMemoryError e) {
						LogUtil.error("[ERR]", "saveImg: " + e);
					} finally {
						if (bfout != null) {
							try {
								bfout.close();
							} catch (Exception e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							} catch (OutOfMemoryError e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							}
						}
						if (fout != null) {
							try {
								fout.close();
							} catch (Exception e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							} catch (OutOfMemoryError e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							}
						}
					}
					// 写入失败时仍返回下载的数据
					inputStream = BitmapUtils.toInputStream(bt);
				}
			}

		} catch (Exception e) {
			LogUtil.error("[ERR]", "saveImg: " + e);
		} catch (OutOfMemoryError e) {
			LogUtil.error("[ERR]", "saveImg: " + e);
		}
		// Null when the download gave no bytes or an error was caught before a stream was built.
		return inputStream;
	}

	/**
	 * 判断当前SD卡(external)是否安装
	 */
	public static Boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? true : false;
	}

	public static String getCacheDirectory(Context context) {
		if (isSdCardMounted().booleanValue()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/YJFDownloads/";
		} else {
			// Without mounted external storage, uses a data/package-name/YJFDownloads folder under
			// the data directory.
			return Environment.getDataDirectory().getAbsolutePath()
					+ File.separator + "data" + File.separator
					+ context.getPackageName() + "/YJFDownloads/";
		}
	}

	private static boolean isValidUrl(String url) {
		if (url == null || url.equals("null") || url.contains("/null")
				|| url.equals("")) {
			return false;
		}

		return true;
	}

	private static Bitmap getLocalBitmap(Context context, String url) {
		Bitmap bitmap = null;
		try {
			// 检索文件
			String _c_path = getCacheDirectory(context) + ".res"
					+ File.separator;
			File cfile = new File(_c_path + URLEncoder.encode(url));

			// Decodes only when a regular file exists; a null result is treated by loadDrawable as
			// a cache miss.
			if (cfile.exists() && cfile.isFile()) {
				bitmap = BitmapFactory.decodeFile((cfile.getPath()));
			}
		} catch (OutOfMemoryError e) {
			LogUtil.error("[ERR]", "getLocalImg: " + e);
		}
		return bitmap;
	}

	private static boolean saveImage(Context context, String url) {
		FileOutputStream fout = null;
		BufferedOutputStream bfout = null;
		try {
			// 检索文件
			String _c_path = getCacheDirectory(context) + ".res"
					+ File.separator;
			File cfile = new File(_c_path + URLEncoder.encode(url));

			// An existing file counts as success without a new download.
			if (!(cfile.exists())) {

				if (!cfile.getParentFile().exists())
					cfile.getParentFile().mkdirs();

				byte[] bt = null;
				HttpGet requestGet = new HttpGet(url);
				bt = HttpHelper.queryResourceByGet(requestGet);
				// An empty or failed download returns false, so the caller uses the default image.
				// A write error in the inner try is only logged and still reaches return true.
				if (bt != null && bt.length > 0) {
					cfile.createNewFile();
					try {
						fout = new FileOutputStream(cfile);
						bfout = new BufferedOutputStream(fout);
						bfout.write(bt);
					} catch (Exception e) {
						LogUtil.error("[ERR]", "saveImg: " + e);
					} catch (OutOfMemoryError e) {
						LogUtil.error("[ERR]", "saveImg: " + e);
					} finally {
						if (bfout != null) {
							try {
								bfout.close();
							} catch (Exception e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							} catch (OutOfMemoryError e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							}
						}
						if (fout != null) {
							try {
								fout.close();
							} catch (Exception e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							} catch (OutOfMemoryError e) {
								LogUtil.error("[ERR]", "saveImg: " + e);
							}
						}
					}
				} else
					return false;
			}
			return true;
		} catch (Exception e) {
			LogUtil.error("[ERR]", "saveImg: " + e);
		} catch (OutOfMemoryError e) {
			LogUtil.error("[ERR]", "saveImg: " + e);
		}
		return false;
	}

}
