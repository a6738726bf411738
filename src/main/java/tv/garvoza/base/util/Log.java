/*
 * Forwards debug, info and error messages to android.util.Log while the public DEBUG flag is true;
 * setting it to false anywhere silences every call. String.valueOf logs a null message as "null".
 */
package tv.garvoza.base.util;

/**
 * 日志，转给 android.util.Log
 */
public class Log {
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
