/*
 * Static log calls of the SDK, each passing its level, the tag "EGSdk", an optional throwable, and
 * the format with its arguments unchanged to JoyoLogger.log; the class cannot be instantiated.
 */
package com.eg.sdk.internal;

import android.util.Log;

import com.zennetra.core.logger.JoyoLogger;

/**
 * Log of the EG SDK; hands on to {@link JoyoLogger}.
 */
public final class EGLog {

    private static final String TAG = "EGSdk";

    private EGLog() {
    }

    public static void d(String format, Object... args) {
        JoyoLogger.log(Log.DEBUG, TAG, null, format, args);
    }

    public static void i(String format, Object... args) {
        JoyoLogger.log(Log.INFO, TAG, null, format, args);
    }

    public static void w(String format, Object... args) {
        JoyoLogger.log(Log.WARN, TAG, null, format, args);
    }

    public static void e(String format, Object... args) {
        JoyoLogger.log(Log.ERROR, TAG, null, format, args);
    }

    /**
     * The only overload that passes a throwable; the others pass null.
     */
    public static void e(Throwable throwable, String format, Object... args) {
        JoyoLogger.log(Log.ERROR, TAG, throwable, format, args);
    }
}
