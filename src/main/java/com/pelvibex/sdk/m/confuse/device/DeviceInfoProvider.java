package com.pelvibex.sdk.m.confuse.device;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

public class DeviceInfoProvider {

    /**
     * The device's GUID, made once and kept by the device-id library.
     */
    public static String getDeviceIdentifier(Context context) {
        return DeviceIdentifier.getGUID(context);
    }
}
