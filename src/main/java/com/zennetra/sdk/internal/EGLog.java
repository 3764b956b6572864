/*
 * Sends the SDK's debug and error messages to JoyoLogger under one fixed tag, passing on the
 * format string and its arguments. Only the second error overload passes a throwable; the other
 * methods pass null in its place.
 */
package com.zennetra.sdk.internal;

import android.util.Log;

import com.zennetra.core.logger.JoyoLogger;

/**
 * Log of the Joyo SDK; hands on to {@link JoyoLogger}.
 */
public final class EGLog {

    private static final String TAG = "JoyoSdk";

    private EGLog() {
    }

    public static void d(String format, Object... args) {
        JoyoLogger.log(Log.DEBUG, TAG, null, format, args);
    }

    public static void e(String format, Object... args) {
        JoyoLogger.log(Log.ERROR, TAG, null, format, args);
    }

    public static void e(Throwable throwable, String format, Object... args) {
        JoyoLogger.log(Log.ERROR, TAG, throwable, format, args);
    }
}
