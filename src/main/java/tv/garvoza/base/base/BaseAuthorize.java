/*
 * Stores the application context of the given context, or the context itself when
 * getApplicationContext returns null. Each init call replaces the stored value.
 */
package tv.garvoza.base.base;

import android.content.Context;

/**
 * 直播模块的应用上下文，由 BaseHttpRequest.init 设置
 */
public class BaseAuthorize {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
