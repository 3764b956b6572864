/*
 * Package-private logging helpers that write to Android Log under the tag "basics".
 */
package com.zennetra.core.basics.android;

import android.util.Log;

class Util {

    private static final String TAG = "basics";

    static void logD(String msg, Object... args) {
        Log.d(TAG, message(msg, args));
    }

    static void logE(Throwable throwable, String msg, Object... args) {
        if (throwable == null) {
            Log.e(TAG, message(msg, args));
        } else {
            Log.e(TAG, message(msg, args), throwable);
        }
    }

    /**
     * With no extra arguments, args is an empty array rather than null, so String.format still
     * runs and a % in msg is read as a format specifier.
     */
    private static String message(String msg, Object... args) {
        String message = msg;
        if (args != null) message = String.format(msg, args);
        return message;
    }
}
