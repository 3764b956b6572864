/*
 * Forwards persistence-layer log calls to JoyoLogger at info, debug and error level, each gated by
 * the single DEBUG flag.
 */
package com.zennetra.core.persistence;

import com.zennetra.core.logger.JoyoLogger;

/**
 * Description ： db logger
 */

public class DbLogger {
    /**
     * Compile-time constant; setting it to false turns every method here into a no-op.
     */
    private static final boolean DEBUG = true;

    public static void i(String format, Object... obj) {
        if (DEBUG) {
            JoyoLogger.i(format, obj);
        }
    }

    public static void d(String format, Object... obj) {
        if (DEBUG) {
            JoyoLogger.d(format, obj);
        }
    }

    public static void e(String format, Object... obj) {
        if (DEBUG) {
            JoyoLogger.e(format, obj);
        }
    }

}
