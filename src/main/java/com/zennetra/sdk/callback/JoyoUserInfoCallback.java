/*
 * Callback that receives a JSONObject once a user-info request completes.
 */
package com.zennetra.sdk.callback;

import org.json.JSONObject;

public interface JoyoUserInfoCallback {
    /**
     * 完成时触发
     * @param object
     */
    void onComplete(JSONObject object);
}
