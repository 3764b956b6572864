/*
 * Static network queries: reachability and transport type of the active connection, mobile-data
 * and Wi-Fi switches, carrier name, and the device's first non-loopback IP address. Every method
 * except getSimpleNetWorkType takes its Context from ContextUtils.get(), so that must be ready
 * before the first call. Most type checks go through getNetworkInfo, which reads the active
 * network once per call. getDataEnabled and getIPAddress catch their exceptions and fall back to
 * false or null, while the Wi-Fi and carrier methods do not.
 */
package com.quaviro.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络状态工具类
 * <p>封装了Android系统网络相关的常用操作，
 * 包括网络连接状态检测、WiFi状态管理、运营商信息查询和IP地址获取</p>
 */
public class NetworkUtils {

    /**
     * 私有构造函数，防止实例化
     */
    private NetworkUtils() {
    }

    /**
     * 获取应用级别的Context
     * <p>用于访问系统服务</p>
     *
     * @return 应用级别的Context
     */
    private static Context getContext() {
        return ContextUtils.get();
    }

    /**
     * 判断网络是否可用
     *
     * @return true表示网络可用，false表示不可用或无法获取
     */
    public static boolean isAvailable() {
        // Reports availability, which is weaker than isConnected: a network can be available
        // without being connected.
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 判断网络是否已连接
     *
     * @return true表示已连接，false表示未连接或无法获取
     */
    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 获取网络数据流量是否已开启
     * <p>通过反射调用TelephonyManager的getDataEnabled方法</p>
     *
     * @return true表示数据流量已开启，false表示未开启或无法获取
     */
    public static boolean getDataEnabled() {
        try {
            TelephonyManager tm = (TelephonyManager) getContext().
                    getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod throws when the runtime class does not declare the method itself,
            // so lookup failures reach the catch and give false; a null result from invoke also
            // fails on unboxing and ends the same way.
            Method getMobileDataEnabledMethod = tm.getClass().getDeclaredMethod("getDataEnabled");
            if (getMobileDataEnabledMethod != null) {
                return (Boolean) getMobileDataEnabledMethod.invoke(tm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断当前网络是否为移动数据（2G/3G/4G等）
     *
     * @return true表示当前为移动数据网络，false表示非移动网络或无法获取
     */
    public static boolean isMobile() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 判断是否为4G网络（LTE）
     *
     * @return true表示当前连接的是4G网络，否则返回false
     */
    public static boolean isMobile4G() {
        NetworkInfo info = getNetworkInfo();
        // Checks only the subtype and availability, not that the type is mobile, and returns true
        // only for LTE.
        return info != null && info.isAvailable() && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    /**
     * 判断WiFi开关是否已启用
     *
     * @return true表示WiFi开关已开启，false表示已关闭
     */
    public static boolean isWifiEnabled() {
        // Fetched from the application context; unlike the connectivity checks, a null manager is
        // not tested before use.
        @SuppressLint("WifiManagerLeak")
        WifiManager wifiManager = (WifiManager) getContext().
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 判断当前是否连接到WiFi网络
     *
     * @return true表示当前连接的是WiFi网络，false表示非WiFi网络或无法获取
     */
    public static boolean isWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断当前激活的网络是否为WiFi
     * <p>直接通过ConnectivityManager获取当前激活网络并判断其类型</p>
     *
     * @return true表示当前激活网络为WiFi，否则返回false
     */
    public static boolean isWifiConnected() {
        @SuppressLint("WifiManagerLeak")
        ConnectivityManager cm = (ConnectivityManager) getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same result as isWifi, but this one tolerates a null ConnectivityManager.
        return cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 设置WiFi的开启/关闭状态
     *
     * @param enabled true表示开启WiFi，false表示关闭WiFi
     */
    public static void setWifiEnabled(boolean enabled) {
        @SuppressLint("WifiManagerLeak")
        WifiManager wifiManager = (WifiManager) getContext().
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled is called only when the requested state differs from the current one, so
        // a repeat request makes no system call.
        if (enabled) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);  // 开启WiFi
            }
        } else {
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);  // 关闭WiFi
            }
        }
    }

    /**
     * 获取当前运营商名称
     *
     * @return 运营商名称（如"中国移动"、"中国联通"），无法获取时返回null
     */
    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null only when there is no TelephonyManager; otherwise it returns whatever the
        // platform reports, which may be empty.
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    /**
     * 获取设备IP地址（默认IPv4）
     *
     * @return IP地址字符串，获取失败返回null
     */
    public static String getIPAddress() {
        return getIPAddress(true);
    }

    /**
     * 获取设备IP地址
     * <p>遍历所有已启用的网络接口，查找符合条件的IP地址（排除回环地址）</p>
     *
     * @param useIPv4 true获取IPv4地址，false获取IPv6地址
     * @return IP地址字符串，获取失败返回null
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Returns the first match in the enumeration order, skipping interfaces that are down,
            // so the result on a device with several active interfaces depends on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                // 跳过未启用的网络接口
                if (!intf.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // 排除回环地址
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) return hostAddress;
                        } else {
                            if (!isIPv4) {
                                // 处理IPv6的zone ID后缀
                                int index = hostAddress.indexOf('%');
                                return index < 0 ? hostAddress.toUpperCase() :
                                        hostAddress.substring(0, index).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // Only SocketException is caught; if no address of the requested family is found, the
            // method falls through and returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前激活的网络信息
     *
     * @return 当前激活的NetworkInfo对象，无法获取时返回null
     */
    private static NetworkInfo getNetworkInfo() {
        @SuppressLint("WifiManagerLeak")
        ConnectivityManager cm = (ConnectivityManager) getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which the callers map to false.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 获取简单的网络类型编码
     * <p>返回Android ConnectivityManager定义的网络类型常量，
     * 如TYPE_WIFI(1)、TYPE_MOBILE(0)等</p>
     *
     * @return 网络类型常量值，未连接返回-1
     */
    public static int getSimpleNetWorkType(Context context) {
        // Uses the given context rather than ContextUtils, and maps any state that is not
        // connected to -1, so Wi-Fi that is attached but not yet connected also gives -1.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }
        return networkInfo.getType();
    }
}
