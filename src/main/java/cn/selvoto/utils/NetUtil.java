/*
 * Reads the active network from ConnectivityManager and classifies it. Every public method treats
 * a missing service, no active network, or a network that is not yet connected as no connection.
 */
package cn.selvoto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /** 无网络 */
    public static final int NETTYPE_NONE = -1;
    /** 移动网络 */
    public static final int NETTYPE_MOBILE = 0;
    /** WIFI */
    public static final int NETTYPE_WIFI = 1;

    private NetUtil() {
        throw new AssertionError();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable; getActiveNetworkInfo may also return null itself.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：NETTYPE_NONE(-1)、NETTYPE_MOBILE(0) 或 NETTYPE_WIFI(1)；其他连接（如以太网）按 WIFI 算
     */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETTYPE_MOBILE : NETTYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Unlike getNetType, this checks for TYPE_WIFI exactly, so on ethernet getNetType returns
        // NETTYPE_WIFI while isWifi returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        return getNetType(context) == NETTYPE_MOBILE;
    }
}
