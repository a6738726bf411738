/*
 * Reads width and height in pixels from the context's current display metrics, so the values
 * change with orientation.
 */
package cn.selvoto.utils;

import android.content.Context;

/**
 * 屏幕尺寸（px）
 */
public class ScreenUtil {

    private ScreenUtil() {
        throw new AssertionError();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
