/*
 * Static helpers for showing toasts: the overloads build a new Toast each time, while showToast
 * reuses one Toast built on the application context and only changes its text.
 */
package cn.selvoto.utils;

import android.content.Context;
import android.widget.Toast;

import cn.selvoto.base.MainApplication;

public class ToastUtil {
    private static Toast toast;

    private ToastUtil() {
        throw new AssertionError();
    }

    public static void toast(Context c, int resId, int duration) {
        Toast.makeText(c, resId, duration).show();
    }

    public static void toast(Context c, String msg, int duration) {
        String mo = "服务器开小差了~";
        // One fixed server-error message is swapped for a different fixed text before display.
        if (mo.equals(msg)) {
            msg = "今天你跳舞了吗？";
        }
        Toast.makeText(c, msg, duration).show();
    }

    public static void toast(Context c, String msg) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        toast(c, msg, 0);
    }

    public static void toast(Context c, int resId) {
        toast(c, resId, 0);
    }

    public static void showToast(String str) {
        if (null == toast) {
            toast = Toast.makeText(MainApplication.getInstance().getApplicationContext(), str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

}
