/*
 * Stand-in for the OAID library com.github.gzuliyujiang.oaid, which no registry serves. It answers
 * as a device without an OAID service does: every OAID read fails.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
