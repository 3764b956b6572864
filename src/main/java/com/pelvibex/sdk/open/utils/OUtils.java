/*
 * Bridge helpers: log hands the message to the framework Logger, and callback wraps an integer
 * result code in a JSON object for a PelviBexCallback.
 */
package com.pelvibex.sdk.open.utils;

import com.pelvibex.sdk.framework.utils.Logger;
import com.pelvibex.sdk.open.interfaces.PelviBexCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OUtils {

    public static void log(String msg) {
        Logger.log(msg);
    }

    /**
     * Answers the callback, when there is one, with the code under {@link PelviBexCallback#ARGS_CODE}.
     */
    public static void callback(PelviBexCallback callback, int code) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(PelviBexCallback.ARGS_CODE, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is still called if put failed, so a non-null callback always gets an
        // object, possibly without the code.
        callback.callback(result);
    }
}
