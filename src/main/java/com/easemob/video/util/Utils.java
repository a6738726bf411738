/*
 * Android version checks; hasHoneycomb is true on API level 11 and above.
 */
package com.easemob.video.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class Utils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
