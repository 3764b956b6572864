package com.quaviro.sdk.common;

import android.util.Log;

import com.zennetra.core.logger.JoyoLogger;

/**
 * Log helper of the game shell; it hands every line on to the one logger of the SDKs.
 */
public class LogUtils {

    private static final String TAG = "Bingo";

    public static void d(String msg) {
        JoyoLogger.log(Log.DEBUG, TAG, null, msg);
    }

    public static void d(String tag, String msg) {
        JoyoLogger.log(Log.DEBUG, tag, null, msg);
    }

    /**
     * A Throwable among the arguments is logged with its stack trace.
     */
    public static void d(String tag, String msg, Object... args) {
        Throwable throwable = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                throwable = (Throwable) arg;
            }
        }
        JoyoLogger.log(Log.DEBUG, tag, throwable, msg, args);
    }

    public static void i(String msg) {
        JoyoLogger.log(Log.INFO, TAG, null, msg);
    }
}
