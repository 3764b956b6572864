/*
 * Two-outcome listener for ad SDK initialization; a failure carries no error detail.
 */
package com.eg.sdk.callback;

public interface EGAdSdkInitCallback {

    /**
     * SDK初始化成功
     */
    void onSuccess();

    /**
     * SDK初始化失败
     */
    void onFailure();
}
