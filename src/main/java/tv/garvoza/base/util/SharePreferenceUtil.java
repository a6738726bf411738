/*
 * Static helpers that read and write string, int and long values under a key in one private
 * SharedPreferences file named by fileName. They use the Context passed to init, which must run
 * first because every method dereferences mContext.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    /**
     * Stays null until init runs, and until then every read or write throws a
     * NullPointerException.
     */
    private static Context mContext;
    /**
     * Public and mutable, so reassigning it makes later reads and writes use a different
     * preferences file.
     */
    public static String fileName = "yzb_db";

    public static void init(Context context) {
        mContext = context;
    }

    public static void saveData(String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE); // 私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();// 提交修改
    }

    public static void saveData(String key, int value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE); // 私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.putInt(key, value);
        editor.commit();// 提交修改
    }

    public static void saveData(String key, long value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE); // 私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.putLong(key, value);
        editor.commit();// 提交修改
    }

    public static String getStringData(String key) {
        String result = "";
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // The initial value is overwritten, and a missing key yields null.
        result = sharedPreferences.getString(key,null);
        return result;
    }

    public static int getIntData(String key) {
        int result = 0;
        SharedPreferences pref = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // A missing key yields 0, which cannot be told apart from a stored 0.
        result = pref.getInt(key, 0);
        return result;
    }

    public static long getLongData(String key) {
        long result = 0;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // As with ints, a missing key yields 0, the same as a stored 0.
        result = sharedPreferences.getLong(key, 0);
        return result;
    }
}
