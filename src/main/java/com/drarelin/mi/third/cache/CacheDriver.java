package com.drarelin.mi.third.cache;

import android.content.Context;

import com.drarelin.mi.third.common.hash.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps each entry's bytes in a file of the app's private folder "mi_cache", named by the MD5 of
 * the entry name. The create time is not kept: entries do not expire.
 * 
 * @see CacheStore
 */
public class CacheDriver {

	private File dir;

	CacheDriver(File dir) {
		this.dir = dir;
	}

	/**
	 * @return the driver of the app's secure store
	 */
	public static CacheDriver getStoreKey(Context context) {
		return new CacheDriver(context.getApplicationContext().getDir("mi_cache", Context.MODE_PRIVATE));
	}

	private File getFile(String secureKey) {
		return new File(dir, HashUtil.hash(secureKey));
	}

	public boolean save(String secureKey, byte[] data, long createTime) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(secureKey));
			out.write(data);
			return true;
		} catch (Throwable e) {
			return false;
		} finally {
			try {
				out.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * @return the stored bytes, or null when there is no entry
	 */
	public byte[] load(String secureKey) {
		File f = getFile(secureKey);
		if (!f.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] bs = new byte[(int) f.length()];
			int off = 0;
			int n;
			while (off < bs.length && (n = in.read(bs, off, bs.length - off)) > 0) {
				off += n;
			}
			return bs;
		} catch (Throwable e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (Throwable e) {
			}
		}
	}

	public boolean remove(String secureKey) {
		return getFile(secureKey).delete();
	}
}
