package com.zennetra.sdk.callback;

/**
 * 内部
 */
public interface JoyoSdkCallback {
    /**
     * 业务结果触发
     * @param requestCode
     * @param resultCode
     * @param message
     */
    void onResult(int requestCode, int resultCode,  String message);
}
