package com.pelvibex.sdk.m.http;

import android.content.Context;
import android.os.Bundle;

import com.pelvibex.sdk.framework.http.HttpCallBack;
import com.pelvibex.sdk.m.interfaces.MsdkCallback;
import com.pelvibex.sdk.m.model.constant.MsdkConstant;
import com.pelvibex.sdk.open.utils.StringTable;
import com.zennetra.core.basics.JSON;

import org.json.JSONObject;

/**
 * The login with the SDK's server and the reading of its answer.
 */
public class LoginHttpClient {

    private final Context context;

    public LoginHttpClient(Context context) {
        this.context = context;
    }

    public void postLoginData(String postData, HttpCallBack callback) {
        MReqPublic.post(context, StringTable.get(""), JSON.newJSON(postData), false, callback);
    }

    /**
     * Code 200 gives the session (token, amount settings, whether the account is new); any other
     * gives the server's message.
     */
    public void parseLoginResult(String response, MsdkCallback callback) {
        JSONObject json = JSON.newJSON(response);
        JSONObject data = json.optJSONObject(StringTable.get(""));
        if (json.optInt(StringTable.get("")) != 200 || data == null) {
            callback.onFail(json.optString(StringTable.get("")));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(MsdkConstant.TOKEN, data.optString(MsdkConstant.TOKEN));
        bundle.putString(StringTable.get(""), data.optString(StringTable.get("")));
        bundle.putBoolean(StringTable.get(""), data.optBoolean(StringTable.get("")));
        callback.onSuccess(bundle);
    }
}
