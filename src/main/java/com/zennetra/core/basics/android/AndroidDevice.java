package com.zennetra.core.basics.android;

import android.content.Context;

import com.eg.sdk.util.AppUtil;

/**
 * Device facts for the request parameters; the rules are those of {@link AppUtil}.
 */
public class AndroidDevice {

    public static boolean isEmulator() {
        return AppUtil.isEmulator();
    }

    public static class DeviceInfo {

        public static String androidId(Context context) {
            return AppUtil.getAndroidId(context);
        }
    }
}
