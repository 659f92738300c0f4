package com.drarelin.mi.third.common.cache;

import java.io.File;

/**
 * A folder of cached files.
 */
public class CacheDirectory {

	private File dir;

	public CacheDirectory(File dir) {
		this.dir = dir;
	}

	/**
	 * @return the file of that name in the folder, which is made when missing
	 */
	public File getFile(String name) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}
}
