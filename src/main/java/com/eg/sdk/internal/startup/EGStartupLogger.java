/*
 * Static helpers that write startup messages to the Android log at info, warning and error level,
 * all under one fixed tag.
 */
package com.eg.sdk.internal.startup;

import android.util.Log;

public class EGStartupLogger {

    /**
     * Private constructor: the class only offers static methods and is never instantiated.
     */
    private EGStartupLogger() {
    }

    static final  boolean DEBUG = false;
    private static final String  TAG   = "StartupLogger";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
