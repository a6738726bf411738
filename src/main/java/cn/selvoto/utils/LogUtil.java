/*
 * Forwards to android.util.Log only while isDebug is true; the one-argument overloads use the
 * fixed tag.
 */
package cn.selvoto.utils;

import android.util.Log;

/**
 * 日志工具类，isDebug 为 false 时不输出
 */
public class LogUtil {

    private static final String TAG = "selvoto";

    /**
     * Public and mutable, so any code can turn logging off at runtime.
     */
    public static boolean isDebug = true;

    private LogUtil() {
        throw new AssertionError();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null" before it is handed to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
