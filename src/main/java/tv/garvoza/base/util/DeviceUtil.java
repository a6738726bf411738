/*
 * Static helpers for screen metrics, the status bar height, whether a software navigation bar is
 * likely, the ANDROID_ID and the wlan0 MAC address. Each call queries the system afresh. The
 * identifier helpers return "" when a value is unavailable.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备信息：屏幕尺寸、状态栏、导航栏、设备标识
 */
public class DeviceUtil {

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name. An id of 0 means the platform has no such
        // resource, and 0 is returned.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 没有实体菜单键和返回键时视为有虚拟导航栏
     */
    public static boolean haveNavigationBar(Context context) {
        // A heuristic: a device reporting either a permanent menu key or a back key counts as
        // having no navigation bar.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * ANDROID_ID，取不到时为 ""
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * wlan0 的 MAC 地址（xx:xx:...），取不到时为 ""
     */
    public static String getDeviceMacAddress(Context context) {
        try {
            // The first interface named wlan0, compared ignoring case, decides the result. If it
            // has no hardware address, the result is "".
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02x on a byte prints two lowercase hex digits and treats negative values as
                    // unsigned. For example, bytes 0x0a and 0xff give "0a:ff".
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // Any failure is logged and gives "".
            e.printStackTrace();
        }
        return "";
    }
}
