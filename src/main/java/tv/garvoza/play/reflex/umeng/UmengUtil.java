/*
 * Reports an event to an analytics agent found by reflection, and does nothing when the context is
 * null or any reflective step fails.
 */
package tv.garvoza.play.reflex.umeng;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 友盟统计。通过反射调用 com.umeng.analytics.MobclickAgent，宿主没有友盟时什么也不做。
 */
public class UmengUtil {

    /**
     * 上报事件
     *
     * @param eventId 事件 id
     * @param label   事件标签
     */
    public static void reportToUmengByType(Context context, String eventId, String label) {
        if (context == null) {
            return;
        }
        try {
            Class<?> agent = Class.forName("com.umeng.analytics.MobclickAgent");
            Method method = agent.getMethod("onEvent", Context.class, String.class, String.class);
            // The method is static, so the receiver is null; the class and the method are looked
            // up again on every call.
            method.invoke(null, context, eventId, label);
        } catch (Exception e) {
        }
    }
}
