package cn.selvoto.utils;

import android.content.res.Resources;

/**
 * 界面尺寸换算，不需要 Context，所以字段初始化时也能用
 */
public class UIUtils {

    private UIUtils() {
        throw new AssertionError();
    }

    /**
     * dp 转 px，按屏幕密度四舍五入，负数同样换算（如 -36dp）
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
