/*
 * Outcome callback with no payload on success and a failure message otherwise.
 */
package com.pelvibex.sdk.framework.interfaces;

/**
 * :响应回调的基类
 */
public interface ResultCallback {
    public void onSuccess();
    public void onFail(String fail);
}
