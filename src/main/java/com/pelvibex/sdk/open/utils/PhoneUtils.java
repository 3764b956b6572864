/*
 * Returns the device IMEI as read by the OAID library's DeviceIdentifier.
 */
package com.pelvibex.sdk.open.utils;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

public class PhoneUtils {

    public static String getIMEI(Context context) {
        return DeviceIdentifier.getIMEI(context);
    }
}
