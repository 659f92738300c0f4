package com.jallatix.android;

import android.util.Log;

/**
 * 日志工具, 以调用类的简名为标签
 */
public final class LogUtil2 {

    public static void debug(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void error(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
