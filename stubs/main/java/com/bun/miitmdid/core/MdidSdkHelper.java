/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves. It answers as a
 * device without an OAID service does: the listener hears at once that ids are not supported, the
 * supplier has no OAID, and the init code is 0 (the answer was given).
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }
        });
        return 0;
    }
}
