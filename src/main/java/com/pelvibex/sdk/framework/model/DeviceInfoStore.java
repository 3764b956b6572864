/*
 * Keeps device ids as text in the preferences through SpUtils, each under its own key. MAC and
 * IMEI are stored and read as given, with "" when unset, while the device id is made on demand.
 */
package com.pelvibex.sdk.framework.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.open.utils.SpUtils;

/**
 * The device ids once found; the device id is made once and kept.
 */
public class DeviceInfoStore {

    private static final String KEY_MAC = "device_info_mac";
    private static final String KEY_IMEI = "device_info_imei";
    private static final String KEY_DEVICE_ID = "device_info_device_id";

    private final Context context;

    public DeviceInfoStore(Context context) {
        this.context = context;
    }

    public String getMac() {
        return SpUtils.get(context, KEY_MAC, "");
    }

    public void setMac(String mac) {
        SpUtils.put(context, KEY_MAC, mac);
    }

    public String getImei() {
        return SpUtils.get(context, KEY_IMEI, "");
    }

    public void setImei(String imei) {
        SpUtils.put(context, KEY_IMEI, imei);
    }

    /**
     * The first call, or any call after "" was stored, makes an id with CommonUtil.getUniqueID and
     * saves it, so later calls return that same id.
     */
    public String getDeviceId() {
        String deviceId = SpUtils.get(context, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getUniqueID();
            SpUtils.put(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
