/*
 * Reports the active network's type as a short lowercase name, mapping Wi-Fi and mobile to fixed
 * strings.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class SXUtil {

    /**
     * "wifi"、"mobile"、其它连接的类型名（小写），无连接时为 "none"
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No connectivity service, no active network, or a network that is not yet connected
            // all give "none", as does any exception below.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Any other type falls back to the platform's type name, lowercased.
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }
}
