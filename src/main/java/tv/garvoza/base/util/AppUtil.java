/*
 * Reads manifest meta-data values and the version name through PackageManager. Every lookup
 * swallows failures and falls back to "" or 0, so callers never see an exception from these
 * methods.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息：清单里的 meta-data 与版本名
 */
public class AppUtil {
    private final Context context;

    public AppUtil(Context context) {
        // Keeps the application context when one exists, so holding an AppUtil does not keep an
        // Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Bundle getMetaBundle() {
        try {
            // Fetched anew on each call. metaData is null when the manifest has no meta-data
            // entries.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 字符串 meta-data，没有时为 ""
     */
    public String getMetaData(String key) {
        Bundle bundle = getMetaBundle();
        if (bundle == null || bundle.get(key) == null) {
            return "";
        }
        // Non-string values are turned into text; for example, an integer 5 becomes "5" and a
        // boolean true becomes "true".
        return String.valueOf(bundle.get(key));
    }

    /**
     * 整数 meta-data，没有或不是数字时为 0
     */
    public int getMetaNum(String key) {
        Bundle bundle = getMetaBundle();
        if (bundle == null) {
            return 0;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            // Numbers are truncated to int; for example, a float 2.7 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // Strings are trimmed before parsing, so " 42 " gives 42. "abc" or a boolean fails to
            // parse and gives 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
