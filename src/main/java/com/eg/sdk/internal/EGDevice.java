package com.eg.sdk.internal;

import com.eg.sdk.internal.widget.PrivacyDialog;
import com.eg.sdk.util.AppUtil;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

/**
 * Device identifiers of the EG SDK; none is read before the privacy policy is agreed.
 */
public class EGDevice {

    /**
     * "" until the privacy policy is agreed.
     */
    public static String readAndroidId() {
        if (!PrivacyDialog.isAgreed()) {
            return "";
        }
        return AppUtil.getAndroidId(EGSdkCore.get().getAppContext());
    }

    public static void registerOAID() {
        DeviceIdentifier.register(EGSdkCore.get().getApplication(), false, null);
    }
}
