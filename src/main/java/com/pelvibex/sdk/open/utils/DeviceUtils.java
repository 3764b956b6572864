/*
 * Static readers of device facts: the Wi-Fi MAC address, plus the Build manufacturer, model,
 * release name and API level.
 */
package com.pelvibex.sdk.open.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public class DeviceUtils {

    /**
     * The Wi-Fi MAC as the system reports it; "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return StringTable.get("");
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the release name as text, for example "13", while getSDKVersion returns the integer
     * API level, for example 33.
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
