/*
 * Reads the screen width in pixels from the context's display metrics and hands dp conversion to
 * DensityUtil, so both classes round the same way.
 */
package cn.selvoto.utils;

import android.content.Context;

/**
 * 设备屏幕信息
 */
public class DeviceUtils {

    private DeviceUtils() {
        throw new AssertionError();
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dp) {
        // Delegates to DensityUtil.dp2px, so the result uses the same round-half-up rule.
        return DensityUtil.dp2px(context, dp);
    }
}
