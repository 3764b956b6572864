/*
 * Collects app configuration and device details into JSON strings for the web view and the game.
 * The app id is the stored channel id when present, else the configured appId parameter.
 * makeNativeInfo and makeAppInfo build the same map from PluginHelper parameters and NativeInfo;
 * makeAppInfo also adds deviceId and a fixed gameDeviceId. getSystemInfo reports device and system
 * fields. Each method catches exceptions, prints them and returns an empty string instead of
 * throwing.
 */
package com.quaviro.cocos.bridge;

import com.quaviro.androidlibs.NativeInfo;
import com.quaviro.androidlibs.webview.utils.NetworkUtils;
import com.quaviro.sdklibs.utils.PluginHelper;

import java.util.HashMap;
import java.util.Map;

public class CCAppInfo {
    /**
     * Empty until a channel id is stored. It is public and static, so its value is shared across
     * the process.
     */
    public static String bingoAppId = "";

    /**
     * Accepts null, which getBingoAppId treats the same as empty.
     */
    public static void setBingoAppId(String appId) {
        bingoAppId = appId;
    }

    /**
     * 返回记录下来的渠道appId，未记录时读取配置参数appId
     */
    public static String getBingoAppId() {
        // For example, when bingoAppId is "", the id comes from the appId parameter, with ""
        // passed as its default. After setBingoAppId("123") it is "123".
        if (isEmptyStr(bingoAppId)) {
            return PluginHelper.getStringParameter("appId", "");
        } else {
            return bingoAppId;
        }
    }

    /**
     * 获取原生APP信息集合 (webView)
     */
    public static String makeNativeInfo() {
        // data stays "" if any step below throws, so callers get an empty string rather than
        // partial JSON.
        String data = "";
        PluginHelper.getAppInfo();
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("appId", getBingoAppId());
            map.put("gameId", PluginHelper.getNumberParameter("gameId"));
            map.put("appName", PluginHelper.getStringParameter("appName", ""));
            map.put("baseUrl", PluginHelper.getStringParameter("baseUrl", ""));
            map.put("appVersion", getNativeAppVersion());
            map.put("resVersion", PluginHelper.getStringParameter("resVersion", ""));

            map.put("brand", NativeInfo.getInstance().getBrand());  // 设备品牌名称
            map.put("model", NativeInfo.getInstance().getModel());  // 设备型号

            map.put("platformId", PluginHelper.getNumberParameter("platformId"));
            map.put("channelId", PluginHelper.getNumberParameter("channelId"));
            // startType is stored in its getValue() form rather than as the object itself, and
            // isFirstStart is stored as 1 or 0 instead of a boolean.
            map.put("startType", NativeInfo.getInstance().getStartType().getValue());
            map.put("isFirstStart", NativeInfo.getInstance().isFirstStart() ? 1 : 0);
            map.put("privacyUrl", PluginHelper.getStringParameter("privacy_zh_CN", ""));
            map.put("protocolUrl", PluginHelper.getStringParameter("protocol_zh_CN", ""));

            data = PluginHelper.toJSONString(map);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取原生APP信息集合 (game)
     */
    public static String makeAppInfo() {
        String data = "";
        PluginHelper.getAppInfo();
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("appId", getBingoAppId());
            map.put("gameId", PluginHelper.getNumberParameter("gameId"));
            map.put("appName", PluginHelper.getStringParameter("appName", ""));
            map.put("baseUrl", PluginHelper.getStringParameter("baseUrl", ""));
            map.put("appVersion", getNativeAppVersion());
            map.put("resVersion", PluginHelper.getStringParameter("resVersion", ""));
            map.put("deviceId", NativeInfo.getInstance().getDeviceId());
            map.put("brand", NativeInfo.getInstance().getBrand());  // 设备品牌名称
            map.put("model", NativeInfo.getInstance().getModel());  // 设备型号
            // gameDeviceId is always the string "0" here, whereas getSystemInfo reads it from
            // NativeInfo.
            map.put("gameDeviceId", "0");
            map.put("platformId", PluginHelper.getNumberParameter("platformId"));
            map.put("channelId", PluginHelper.getNumberParameter("channelId"));
            map.put("startType", NativeInfo.getInstance().getStartType().getValue());
            map.put("isFirstStart", NativeInfo.getInstance().isFirstStart() ? 1 : 0);
            map.put("privacyUrl", PluginHelper.getStringParameter("privacy_zh_CN", ""));
            map.put("protocolUrl", PluginHelper.getStringParameter("protocol_zh_CN", ""));
            data = PluginHelper.toJSONString(map);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Unlike the two builders above, this returns the JSON straight from inside the try and does
     * not call PluginHelper.getAppInfo first. Any exception gives "".
     */
    public static String getSystemInfo() {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("platform", NativeInfo.getInstance().getSystemPlatform());
            map.put("deviceId", NativeInfo.getInstance().getDeviceId());
            map.put("gameDeviceId", NativeInfo.getInstance().getGameDeviceId());
            map.put("brand", NativeInfo.getInstance().getBrand());
            map.put("model", NativeInfo.getInstance().getModel());
            map.put("networkType", NetworkUtils.getNetworkType());
            map.put("systemVersion", NativeInfo.getInstance().getSystemVersion());
            map.put("versionCode", NativeInfo.getInstance().getVersionCode());
            map.put("versionName", NativeInfo.getInstance().getVersionName());
            map.put("country", NativeInfo.getInstance().getCountry());
            map.put("installTime", NativeInfo.getInstance().getInstallTime());


            map.put("imei", NativeInfo.getInstance().getIMEI());
            map.put("packageName", NativeInfo.getInstance().getPackageName());
            map.put("uuid", NativeInfo.getInstance().getAndroidId());
            map.put("userAgent", NativeInfo.getInstance().getUserAgent());
            map.put("language", NativeInfo.getInstance().getCurrentLanguage());
            map.put("isEmulator", NativeInfo.getInstance().isEmulator());

            return PluginHelper.toJSONString(map);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any Throwable from CocosBridgeAPI.getAppVersion, errors included, is swallowed, and a null
     * result becomes "". So the maps always receive a non-null string for appVersion.
     */
    private static String getNativeAppVersion() {
        String appVersion = "";
        try {
            String value = CocosBridgeAPI.getAppVersion();
            if (value != null) appVersion = value;
        } catch (Throwable e) {
        }
        return appVersion;
    }

    public static boolean isEmptyStr(String str) {
        // Only null and zero length count as empty; whitespace such as " " counts as a real value.
        return str == null || str.length() == 0;
    }
}
