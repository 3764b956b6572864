/*
 * Bridges by reflection to an optional Douyin login plugin, so this module runs whether or not
 * that plugin class is on the classpath. hasSdk loads the plugin class and caches it in a volatile
 * static field, and handle calls that class's static handle method with the activity, data and
 * callback. isShowDouyin also requires a non-empty client key from manifest meta-data, read
 * through the application context. Every failure is logged and reported to the callback with the
 * codes 2 and 3.
 */
package com.zennetra.sdk.internal.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zennetra.core.basics.android.MetaDataHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.callback.JoyoSdkCallback;
import com.zennetra.sdk.internal.ActivityMonitor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class DouyinModule {

    public static final String EVENT_LOGIN = "login";

    private static final String TAG = "DouyinModule";
    private static final String CLASS_NAME = "com.zennetra.douyin.DouyinUtils";
    private static final String ARGS_AUTH_CODE = "authCode";
    /**
     * This stays null until a load succeeds, so after a failed load the next hasSdk call tries
     * Class.forName again.
     */
    private static volatile Class<?> sDouyinUtilsClass = null;

    private static Class<?> loadClass() {
        try {
            return Class.forName(CLASS_NAME);
        } catch (Throwable e) {
            JoyoLogger.d(TAG + " 未集成抖音登录插件: " + CLASS_NAME);
        }
        return null;
    }

    public static boolean hasSdk() {
        if (sDouyinUtilsClass == null) {
            sDouyinUtilsClass = loadClass();
        }
        return sDouyinUtilsClass != null;
    }

    public static String readClientKey() {
        Context context = ActivityMonitor.get().getAppContext();
        // With no application context there is no key, which makes isShowDouyin return false.
        if (context == null) {
            return null;
        }
        try {
            return MetaDataHelper.readStringMetaData(context, "eg_sdk_douyin_client_key");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isShowDouyin() {
        return hasSdk() && !TextUtils.isEmpty(readClientKey());
    }

    public static void handle(Activity activity, JSONObject data, JoyoSdkCallback callback) {
        try {
            if (!hasSdk()) {
                JoyoLogger.d(TAG + " 抖音登录插件未集成");
                if (callback != null) {
                    callback.onResult(2, 3, "douyin sdk not found");
                }
                return;
            }
            // hasSdk has just returned true, so the cached class is non-null here. A null target
            // in invoke needs a static handle(Activity, JSONObject, JoyoSdkCallback), and if that
            // method is missing the exception lands in the catch below.
            Method method = sDouyinUtilsClass.getMethod("handle", Activity.class, JSONObject.class, JoyoSdkCallback.class);
            method.invoke(null, activity, data, callback);
        } catch (Throwable e) {
            // InvocationTargetException 解包
            if (e instanceof InvocationTargetException && e.getCause() != null) {
                // Reflection wraps an exception thrown by the plugin in InvocationTargetException.
                // Unwrapping it makes the log and the callback message come from the plugin's own
                // exception.
                e = e.getCause();
            }
            JoyoLogger.e(TAG + " 调用抖音登录插件失败", e);
            if (callback != null) {
                // A null or empty message falls back to a fixed text, so the callback never gets
                // an empty message.
                String message = TextUtils.isEmpty(e.getMessage()) ? "douyin sdk handle error" : e.getMessage();
                callback.onResult(2, 3, message);
            }
        }
    }

    public static String getAuthCode(JSONObject eventData) {
        if (eventData == null) {
            return null;
        }
        String authCode = eventData.optString(ARGS_AUTH_CODE);
        // optString returns an empty string for a missing key, so both a missing value and an
        // empty value come back as null.
        return !TextUtils.isEmpty(authCode) ? authCode : null;
    }
}
