/*
 * Holds one process-wide SharedPreferences file and offers typed get and set for strings, booleans
 * and longs. init must run before getInstance, which otherwise throws IllegalStateException.
 * Calling init again replaces the instance.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 直播模块的键值存储（SharedPreferences "garvoza_user_defaults"）。
 * 应用启动时 init 一次。
 */
public class UserDefaults {
    private static final String FILE_NAME = "garvoza_user_defaults";
    private static UserDefaults instance;
    private final SharedPreferences preferences;

    private UserDefaults(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // The application context is kept rather than any Activity passed in.
        instance = new UserDefaults(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static UserDefaults getInstance() {
        if (instance == null) {
            throw new IllegalStateException("UserDefaults.init(context) has not been called");
        }
        return instance;
    }

    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Reading a key stored with a different type makes SharedPreferences throw ClassCastException.
     */
    public boolean getValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value right away.
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
