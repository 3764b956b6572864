package com.quaviro.sdklibs.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quaviro.androidlibs.NativeInfo;
import com.quaviro.androidlibs.PlatformUtils;
import com.quaviro.androidlibs.SafeRunnable;
import com.quaviro.androidlibs.download.ResourceUtils;
import com.quaviro.androidlibs.webview.utils.UtilsInit;
import com.quaviro.sdklibs.ibridge.NativeSDKMsgHandler;

/**
 * What the game's plug-ins share: the main activity, the game's configuration (manifest meta-data
 * "com.quaviro.appconfigs.sdkconfigs.KEY", read by {@link PlatformUtils#getMetaValue}), JSON and
 * the bridges to the game's script.
 */
public class PluginHelper {

    private static final String TAG = "Bingo.PluginHelper";

    private static Activity sMainActivity;
    private static Object sPlatformBridge;
    private static NativeSDKMsgHandler sMsgBridgeHandler;

    /**
     * Starts the libraries that work on the main activity: platform helpers (and with them the
     * dialogs), device and app info.
     */
    public static void initWithMainActivity(Activity activity) {
        sMainActivity = activity;
        PlatformUtils.getInstance().init(activity);
        NativeInfo.getInstance().init(activity);
    }

    public static void setPlatformBridge(Object platformBridge) {
        sPlatformBridge = platformBridge;
    }

    public static void setMsgBridgeHandler(NativeSDKMsgHandler handler) {
        sMsgBridgeHandler = handler;
    }

    public static Context getAppContext() {
        return UtilsInit.getApp();
    }

    public static AppInfo getAppInfo() {
        return AppInfo.INSTANCE;
    }

    /**
     * The configured value as text, or defValue when it is not configured.
     */
    public static String getStringParameter(String key, String defValue) {
        Object value = PlatformUtils.getInstance().getMetaValue(key);
        return value == null ? defValue : value.toString();
    }

    /**
     * The configured number; 0 when it is not configured or not a number.
     */
    public static Number getNumberParameter(String key) {
        Object value = PlatformUtils.getInstance().getMetaValue(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return value == null ? 0 : Long.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "parameter " + key + " is not a number: " + value);
            return 0;
        }
    }

    /**
     * A string resource by name; "" for an unknown name.
     */
    public static String getStringXMLStringByName(String name) {
        Context context = getAppContext();
        int id = ResourceUtils.getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * null when the text is not JSON of that shape.
     */
    public static <T> T toJavaObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Log.w(TAG, "not a " + clazz.getSimpleName() + ": " + json, e);
            return null;
        }
    }

    /**
     * Runs on the main activity's UI thread; an exception is logged, not thrown.
     */
    public static void runOnUiThreadSafe(final Runnable runnable) {
        sMainActivity.runOnUiThread(new SafeRunnable(sMainActivity) {
            @Override
            public void safeRun() {
                runnable.run();
            }
        });
    }

    /**
     * The game's identity, from its configuration.
     */
    public static class AppInfo {
        static final AppInfo INSTANCE = new AppInfo();

        public String getAppId() {
            return getStringParameter("appId", "");
        }

        public int getGameId() {
            return getNumberParameter("gameId").intValue();
        }

        public int getPlatformsId() {
            return getNumberParameter("platformId").intValue();
        }

        public String getChannel() {
            return getStringParameter("channelId", "");
        }

        public String getAccountServerUrl() {
            return getStringParameter("baseUrl", "");
        }

        public String getPackageTag() {
            return getStringParameter("packageTag", "");
        }
    }
}
