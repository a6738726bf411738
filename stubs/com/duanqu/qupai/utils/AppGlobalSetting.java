// Stand-in for Qupai's AppGlobalSetting: boolean settings kept in the app's preferences.
package com.duanqu.qupai.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppGlobalSetting {

    private final SharedPreferences prefs;

    public AppGlobalSetting(Context context) {
        prefs = context.getSharedPreferences("qupai_global_setting", Context.MODE_PRIVATE);
    }

    public boolean getBooleanGlobalItem(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveGlobalConfigItem(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
