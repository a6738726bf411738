/*
 * Converts density-independent pixels to physical pixels, using the screen density from the given
 * context's resources.
 */
package cn.selvoto.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

    private DensityUtil() {
        throw new AssertionError();
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 3 dp at density 1.5 is 4.5, plus
        // 0.5, which gives 5.
        return (int) (dp * density + 0.5f);
    }
}
