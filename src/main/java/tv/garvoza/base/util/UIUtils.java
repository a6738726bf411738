/*
 * Converts dp to pixels, rounding by adding 0.5 before truncation; for example, 3 dp at density
 * 1.5 gives 5.
 */
package tv.garvoza.base.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UIUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
