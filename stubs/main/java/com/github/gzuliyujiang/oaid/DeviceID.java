/*
 * Stand-in for the OAID library com.github.gzuliyujiang.oaid, which no registry serves. It answers
 * as a device without an OAID service does: every OAID read fails.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    /**
     * This device has no OAID service.
     */
    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
