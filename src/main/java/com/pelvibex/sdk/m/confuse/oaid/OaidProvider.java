/*
 * Returns the device's OAID as MSAManager reports it for the given context.
 */
package com.pelvibex.sdk.m.confuse.oaid;

import android.content.Context;

import com.pelvibex.sdk.lib.oaid.msa.MSAManager;

public class OaidProvider {

    public static String getOaid(Context context) {
        return MSAManager.getOaid(context);
    }
}
