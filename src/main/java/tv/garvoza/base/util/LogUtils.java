/*
 * Forwards to this package's Log, so output still depends on Log.DEBUG. The one-argument calls use
 * the fixed tag.
 */
package tv.garvoza.base.util;

/**
 * 日志，默认 tag 为 "LogUtils"
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
