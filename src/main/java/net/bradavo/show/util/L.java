/*
 * Gates Android logging on a debug flag set once at class load: logging is on only when a file
 * Mogo/log.mogo exists under external storage. The one-argument methods log under a fixed tag, the
 * others under the given tag, and a null tag or message drops the call silently.
 */
package net.bradavo.show.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class L {

	/**
	 * Public and writable, so logging can be switched at run time after the static check.
	 */
	public static boolean debug = true;

	static {
		// If the storage lookup throws, the catch leaves debug at its initial true.
		try {
			File sdDir = Environment.getExternalStorageDirectory();
			File f = new File(sdDir.getAbsolutePath() + File.separator + "Mogo"
					+ File.separator + "log.mogo");
			if (f == null || !f.exists()) {
				debug = false;
			} else {
				debug = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void v(Object message) {
		if (debug && message != null) {
			Log.v("MainLoadCavas", message.toString());
		}
	}

	public static void d(Object message) {
		if (debug && message != null) {
			Log.d("MainLoadCavas", message.toString());
		}
	}

	public static void i(Object message) {
		if (debug && message != null) {
			Log.i("MainLoadCavas", message.toString());
		}
	}

	public static void w(Object message) {
		if (debug && message != null) {
			Log.w("MainLoadCavas", message.toString());
		}
	}

	public static void e(Object message) {
		if (debug && message != null) {
			Log.e("MainLoadCavas", message.toString());
		}
	}

	public static void v(Object tag, Object message) {
		if (debug && tag != null && message != null) {
			Log.v(tag.toString(), message.toString());
		}
	}

	public static void d(Object tag, Object message) {
		if (debug && tag != null && message != null) {
			Log.d(tag.toString(), message.toString());
		}
	}

	public static void i(Object tag, Object message) {
		if (debug && tag != null && message != null) {
			Log.i(tag.toString(), message.toString());
		}
	}

	public static void w(Object tag, Object message) {
		if (debug && tag != null && message != null) {
			Log.w(tag.toString(), message.toString());
		}
	}

	public static void e(Object tag, Object message) {
		if (debug && tag != null && message != null) {
			Log.e(tag.toString(), message.toString());
		}
	}

	public static void i(Object tag, Object message, Throwable t) {
		if (debug && tag != null && message != null) {
			Log.i(tag.toString(), message.toString(), t);
		}
	}

	public static void e(Object tag, Object message, Throwable t) {
		if (debug && tag != null && message != null) {
			Log.e(tag.toString(), message.toString(), t);
		}
	}
}
