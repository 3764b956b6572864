/*
 * Logging facade for widget code that forwards info, debug and error calls to JoyoLogger while
 * DEBUG is set; since DEBUG is the constant true, every call is forwarded.
 */
package com.zennetra.core.widget;

import com.zennetra.core.logger.JoyoLogger;

public class WidgetLogger {

    private static final boolean DEBUG = true;

    public static void i(String message, Object... args) {
        if (DEBUG) {
            JoyoLogger.i(message, args);
        }
    }

    public static void d(String message, Object... args) {
        if (DEBUG) {
            JoyoLogger.d(message, args);
        }
    }

    public static void e(String message, Object... args) {
        if (DEBUG) {
            JoyoLogger.e(message, args);
        }
    }

}
