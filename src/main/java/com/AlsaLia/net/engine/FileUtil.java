package com.AlsaLia.net.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File helpers of the engine: the data file that block threads write into, and the ".cfg" text
 * file that keeps their progress.
 */
public class FileUtil {

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Replaces the file's content with text (UTF-8). */
	public static void writeFile(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** A name in dir that no file has yet: "a.apk" becomes "a(1).apk", then "a(2).apk"... */
	public static String modifyFileName(String dir, String fileName) {
		int dot = fileName.lastIndexOf('.');
		String base = dot > 0 ? fileName.substring(0, dot) : fileName;
		String ext = dot > 0 ? fileName.substring(dot) : "";
		String name = fileName;
		for (int i = 1; new File(dir + name).exists(); i++)
			name = base + "(" + i + ")" + ext;
		return name;
	}

	/**
	 * One open data file shared by the block threads of a task. Positions given to writeAt count
	 * from start.
	 */
	public static class RandomFileHandle {
		private RandomAccessFile file;
		private long start;

		/** Opens the file for writing, creating it and its folder when missing; nothing is truncated. */
		public RandomFileHandle(String path, long start) throws IOException {
			new File(path).getParentFile().mkdirs();
			this.file = new RandomAccessFile(path, "rw");
			this.start = start;
		}

		/**
		 * Seek and write go together, since threads share the handle. Returns len, or -1 when the
		 * write failed, e.g. after close.
		 */
		public synchronized int writeAt(byte[] buffer, int offset, int len, long pos) {
			try {
				file.seek(start + pos);
				file.write(buffer, offset, len);
				return len;
			} catch (IOException e) {
				LogUtil.error(EngineConstants.LogTag, "writeAt failed,e:" + e.toString());
				return -1;
			}
		}

		public synchronized void close() throws IOException {
			file.close();
		}
	}
}
