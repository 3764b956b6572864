/*
 * Callback for an HTTP request: onSuccess receives the response body as a JSON string, onFail an
 * error code and message.
 */
package com.pelvibex.sdk.framework.http;

public interface HttpCallBack {

    public void onSuccess(String responseJSON);

    public void onFail(int errCode, String errMsg);
}
