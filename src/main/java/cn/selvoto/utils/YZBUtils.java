package cn.selvoto.utils;

import android.content.Context;

public class YZBUtils {

    private static YZBUtils zbUtils;

    /**
     * The shared instance is created on first use.
     */
    public static YZBUtils getInstance() {
        if (null == zbUtils) {
            zbUtils = new YZBUtils();
        }
        return zbUtils;
    }

    public void init(Context context) {
    }
}
