package com.pelvibex.sdk.framework.utils;

import android.util.Log;

import com.pelvibex.sdk.open.utils.StringTable;
import com.zennetra.core.logger.JoyoLogger;

/**
 * Logger of the framework part; it hands on to the SDKs' one logger.
 */
public class Logger {

    private static final String TAG = StringTable.get("");

    public static boolean debugEnabled = false;

    public static void log(String msg) {
        JoyoLogger.log(Log.INFO, TAG, null, msg);
    }

    public static void d(String msg) {
        JoyoLogger.log(Log.DEBUG, TAG, null, msg);
    }
}
