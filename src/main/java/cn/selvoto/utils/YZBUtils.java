/*
 * Lazily created shared instance whose init passes the application context, not the given one, to
 * SharePreferenceUtil.init.
 */
package cn.selvoto.utils;

import android.content.Context;

public class YZBUtils {

    private static YZBUtils zbUtils;

    public static YZBUtils getInstance() {
        if (null == zbUtils) {
            zbUtils = new YZBUtils();
        }
        return zbUtils;
    }

    /**
     * 直播部分的初始化：它的偏好存储（yzb_db）
     */
    public void init(Context context) {
        tv.garvoza.base.util.SharePreferenceUtil.init(context.getApplicationContext());
    }
}
