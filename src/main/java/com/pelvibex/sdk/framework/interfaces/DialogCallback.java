/*
 * Result callback for a dialog, reporting either a success result string or an error string.
 */
package com.pelvibex.sdk.framework.interfaces;

/**
 * Function：页面回调
 */
public interface DialogCallback {
    void onSuccess(String result);
    void onFail(String err);
}
