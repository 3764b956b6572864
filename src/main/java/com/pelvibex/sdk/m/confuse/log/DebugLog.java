/*
 * Hands a message unchanged to the SDK's debug-level log.
 */
package com.pelvibex.sdk.m.confuse.log;

import com.pelvibex.sdk.m.utils.LogUtil;

public class DebugLog {

    public static void print(String msg) {
        LogUtil.debug(msg);
    }
}
