/*
 * Stores and reads the session code through the SDK preference store that EGSdkCore creates during
 * initialization; the other keys are only declared here.
 */
package com.eg.sdk.internal;

public class EGPrefers {
    public static final String KEY_ANDROID_ID = "eg_sdk_android_id";
    public static final String KEY_DEVICE_ID = "eg_sdk_device_id";
    public static final String KEY_OA_ID = "eg_sdk_oa_id";
    public static final String KEY_UUID = "eg_sdk_uuid";
    public static final String KEY_SESSION_CODE = "eg_sdk_session_code";

    /**
     * Before sdkInitialize has run, getSdkPrefers returns null, so this and readSessionCode throw
     * NullPointerException.
     */
    public static void saveSessionCode(String sessionCode) {
        EGSdkCore.get().getSdkPrefers().write(KEY_SESSION_CODE, sessionCode);
    }

    public static String readSessionCode() {
        return EGSdkCore.get().getSdkPrefers().readString(KEY_SESSION_CODE);
    }
}
