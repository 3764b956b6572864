/*
 * Static logging helpers that pass every message to JoyoLogger with null as its third argument. d
 * and debug log at DEBUG and the one-argument log at INFO, all under the shared TAG. e logs at
 * ERROR and the two-argument log at INFO, each under the caller's tag.
 */
package com.pelvibex.sdk.m.utils;

import android.util.Log;

import com.pelvibex.sdk.open.utils.StringTable;
import com.zennetra.core.logger.JoyoLogger;

/**
 * Logger of the m part; it hands on to the SDKs' one logger.
 */
public class LogUtil {

    private static final String TAG = StringTable.get("");

    public static void e(String tag, String msg) {
        JoyoLogger.log(Log.ERROR, tag, null, msg);
    }

    /**
     * d and debug are identical, so either name gives the same DEBUG entry.
     */
    public static void d(String msg) {
        JoyoLogger.log(Log.DEBUG, TAG, null, msg);
    }

    public static void debug(String msg) {
        JoyoLogger.log(Log.DEBUG, TAG, null, msg);
    }

    public static void log(String msg) {
        JoyoLogger.log(Log.INFO, TAG, null, msg);
    }

    public static void log(String tag, String msg) {
        JoyoLogger.log(Log.INFO, tag, null, msg);
    }
}
