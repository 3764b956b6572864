/*
 * Three-way outcome callback: success with a Bundle, failure with a message, or user cancellation
 * with a message.
 */
package com.pelvibex.sdk.framework.interfaces;

import android.os.Bundle;

/**
 * :响应回调的基类
 */
public interface SdkResultCallback {
    public void onSuccess(Bundle bundle);
    public void onFail(String fail);
    public void onCancel(String cancel);
}
