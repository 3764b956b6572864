/*
 * Applies the host's init parameters to static SDK state and reports the result through
 * SdkCallbackManager with request code 1. The account-ready settings are parsed and sInitialized
 * is set before the required fields are checked. Both therefore hold even when the callback
 * reports failure (result code 3) rather than success (result code 2).
 */
package com.zennetra.sdk.internal.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.entity.AccountReady;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPresenter {
    public static boolean sInitialized = false;
    public static AccountReady sAccountReady;


    /**
     * 如果初始化失败则会回调初始化失败的结果
     */
    public static void initialize(Activity activity, JSONObject params) {
        JoyoLogger.d("InitPresenter:params:%s", params);
        sAccountReady = parseAccountReady(params);
        sInitialized = true;
        try {
            // getString throws JSONException when app_id is missing; the catch below then reports
            // the missing-parameter error.
            SdkModel.sAppId = params.getString("app_id");
            // A missing channel falls back to "1", so the empty check below fires only for a
            // channel that is present but empty.
            SdkModel.sChannel = params.optString("channel", "1");
            JoyoLogger.d("Sdk channel = %s", SdkModel.sChannel);
            if (TextUtils.isEmpty(SdkModel.sChannel)) {
                final String msg = SdkModel.Error.INIT_MISSING_PARAMETER.toJsonString();
                JoyoLogger.e(msg);
                final int requestCode = 1;
                final int resultCode = 3;
                SdkCallbackManager.get().dispatchCallback(requestCode, resultCode, msg);
                return;
            }
            {
                final int requestCode = 1;
                final int resultCode = 2;
                final String result = "init success";
                SdkCallbackManager.get().dispatchCallback(requestCode, resultCode, result);
            }
        } catch (JSONException e) {
            final String msg = SdkModel.Error.INIT_MISSING_PARAMETER.toJsonString();
            JoyoLogger.e(e, msg);
            final int requestCode = 1;
            final int resultCode = 3;
            SdkCallbackManager.get().dispatchCallback(requestCode, resultCode, msg);
        }
    }

    /**
     * Reads accountReady as a string and strips every backslash so escaped embedded JSON can
     * parse. Falls back to an empty object when the key is absent or the text is not valid JSON,
     * since new JSONObject("") throws.
     */
    private static AccountReady parseAccountReady(JSONObject params) {
        JSONObject accountReadyJson;
        try {
            String accountReadyStr = params.optString("accountReady");
            accountReadyStr = accountReadyStr.replace("\\", "");
            accountReadyJson = new JSONObject(accountReadyStr);
        } catch (JSONException e) {
            accountReadyJson = new JSONObject();
        }
        return  new AccountReady(accountReadyJson);
    }
}
