/*
 * Queries connectivity through ConnectivityManager, WifiManager and NetworkInterface. It reports
 * whether a network or Wi-Fi is up, gives a numeric or named connection type, turns a
 * TelephonyManager radio type into a readable name, and finds the device's IP address. All methods
 * except getConnTypeName are static and take a Context argument; getConnTypeName uses the context
 * given to the constructor. The IP lookups use the Wi-Fi address when Wi-Fi is the active network;
 * otherwise they scan the network interfaces and fall back to a fixed default string.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Read only by getConnTypeName; the static methods use their own Context argument.
     */
    private Context mContext = null;

    /**
     * 构造函数
     *
     * @param pContext 应用程序上下文
     */
    public NetworkUtils(Context pContext) {
        mContext = pContext;
    }

    /**
     * These equal the names NetworkInfo.getTypeName reports for Wi-Fi and mobile networks.
     * NET_TYPE_NO_NETWORK is what getConnTypeName returns when there is no active network.
     */
    public static final String NET_TYPE_WIFI = "WIFI";

    public static final String NET_TYPE_MOBILE = "MOBILE";

    public static final String NET_TYPE_NO_NETWORK = "no_network";

    /**
     * Fallback for getIPAddress when no non-loopback address is found or the interface list cannot
     * be read.
     */
    public static final String IP_DEFAULT = "0.0.0.0";

    /**
     * 当前的网络类型
     */
    public static int getCurrentNetType(Context mContext) {
        // The codes are 1 for neither connected, 2 for mobile and 3 for Wi-Fi. Wi-Fi is checked
        // first, so with both connected the result is 3.
        int type = 1;// no net
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            // wifi
            type = 3;
        } else if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED) {
            // mobile
            type = 2;
        }
        return type;
    }

    /**
     * 连接Internet的方式, wifi和cellular
     */
    public static boolean isConnectInternet(Context pContext) {

        ConnectivityManager conManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) { // 注意，这个判断一定要的哟，要不然会出错
            // Reports whether the active network is available, not whether it is connected. With
            // no active network the result is false.
            return networkInfo.isAvailable();
        }

        return false;
    }

    /**
     * 检查wifi是否已经连接
     */
    public static boolean isConnectWifi(Context pContext) {
        ConnectivityManager mConnectivity = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        int netType = -1;
        if (info != null) {
            netType = info.getType();
        }
        // When info is null, netType stays -1, so the else branch is taken and info is never
        // dereferenced.
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 根据网络类型的数值解析出网络类型名称
     *
     * @param pNetType 网络类型的数值
     * @return 网络类型的名称
     */
    public static String getNetTypeName(int pNetType) {
        String netTypeName;

        // Several values share the label "unknown": NETWORK_TYPE_UNKNOWN itself and any constant
        // not listed here.
        switch (pNetType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                netTypeName = "unknown";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                netTypeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                netTypeName = "EDGE";
                break;
            // 3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netTypeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                netTypeName = "CDMA: Either IS95A or IS95B";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                netTypeName = "EVDO revision 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                netTypeName = "EVDO revision A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                netTypeName = "1xRTT";
                break;
            // 3.5G
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                netTypeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                netTypeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                netTypeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netTypeName = "iDen";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                netTypeName = "EVDO revision B";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netTypeName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                netTypeName = "eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netTypeName = "HSPA+";
                break;
            // 未知
            default:
                netTypeName = "unknown";
                break;
        }

        return netTypeName;
    }

    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte, so
        // the shifts read bytes from low to high: 0x0100A8C0 gives 192.168.0.1.
        int ipAddress = wifiInfo.getIpAddress();

        String ip = String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
        return ip;
    }

    /**
     * 获取手机ip地址
     */
    public static String getIpAddress(Context context) {

        boolean isWifi = isConnectWifi(context);
        // Returned when Wi-Fi is not active and no non-loopback IPv4 address is found, or when the
        // interface scan throws. It differs from IP_DEFAULT, which getIPAddress uses.
        String ip = "0.0.0.1";
        if (isWifi) {
            ip = getLocalIpAddress(context);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // The first non-loopback IPv4 address across all interfaces is returned;
                        // IPv6 addresses are skipped here, unlike in getIPAddress.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ip;
    }

    /**
     * ip地址
     */
    public static String getIPAddress() {
        String localIp = IP_DEFAULT;
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    // Any address family is accepted, so the first non-loopback address may be
                    // IPv6, and then its IPv6 text form is returned.
                    if (!inetAddress.isLoopbackAddress()) {
                        localIp = inetAddress.getHostAddress();
                        return localIp;
                    }
                }
            }
        } catch (SocketException e) {
            return localIp;
        }
        return localIp;
    }

    /**
     * 获得当前网络的接入类型名
     *
     * @return 接入类型名
     */
    public String getConnTypeName() {
        // Returns NetworkInfo's type name for the active network, for example WIFI or MOBILE, or
        // NET_TYPE_NO_NETWORK when none is active.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 取得当前网络的信息类对象
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // 若信息类对象为空
        if (networkInfo == null) {
            return NET_TYPE_NO_NETWORK;
        }
        // 其他情况
        else {
            return networkInfo.getTypeName();
        }
    }

}
