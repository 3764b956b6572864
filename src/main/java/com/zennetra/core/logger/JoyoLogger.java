/*
 * Formats a message, adds a throwable's stack trace when there is one, and writes the result to
 * Android's log at the given priority. The d, i and e shortcuts all use the fixed tag; only the e
 * overload that takes a Throwable passes one.
 */
package com.zennetra.core.logger;

import android.util.Log;

/**
 * The one logger of the SDKs. Text is formatted only when arguments are given.
 */
public final class JoyoLogger {

    private static final String TAG = "Joyo";

    private JoyoLogger() {
    }

    public static void d(String format, Object... args) {
        log(Log.DEBUG, TAG, null, format, args);
    }

    public static void i(String format, Object... args) {
        log(Log.INFO, TAG, null, format, args);
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, TAG, null, format, args);
    }

    public static void e(Throwable throwable, String format, Object... args) {
        log(Log.ERROR, TAG, throwable, format, args);
    }

    public static void log(int priority, String tag, Throwable throwable, String format, Object... args) {
        String message = format(format, args);
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, message);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        // Only with arguments does the text go through String.format, so a % in such a message
        // must be written as %%. Without arguments, text like "100%" is logged unchanged.
        return String.format(format, args);
    }
}
