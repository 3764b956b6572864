/*
 * Submits real-name identity checks and records the resulting login. realNameAuth sends name, ID
 * card number and a token in a single map. realNameAuthByThirdParty sends the session code as "t"
 * in one map, and name and ID number in another, to its own endpoint. Both relay every callback
 * event unchanged without logging. saveLoginInfo stores the login status through SdkModel and then
 * inserts a row holding only the phone number.
 */
package com.zennetra.sdk.internal.mvp.model;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.core.persistence.DbManger;
import com.zennetra.core.persistence.db.LoginInfoContract;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RealNameModel extends BaseModel {

    public void realNameAuth(String name, String idCardNumber, String token, final OnRequestCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idCard", idCardNumber);
        // The token argument is sent under the key "code".
        params.put("code", token);
        JoyoNetwork.request(Urls.LOGIN_ID_CHECK, params, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * sessionCode comes first here, unlike realNameAuth where the token is last.
     */
    public void realNameAuthByThirdParty(String sessionCode, String name, String idCardNumber, final OnRequestCallback<JSONObject> callback) {
        Map<String, String> getParams = new HashMap<>();
        getParams.put("t", sessionCode);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("name", name);
        postParams.put("idCard", idCardNumber);
        JoyoNetwork.request(Urls.THIRD_ACCOUNT_LOGIN_ID_CHECK, getParams, postParams, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Same steps as CaptchaVerifyModel.saveLoginInfo. The status is saved via SdkModel with true,
     * then a phone-only row is inserted, and the listener reports only that insert.
     */
    public void saveLoginInfo(String phoneNumber, LoginInfo loginInfo, LoginInfoContract.OnLoginInfoDaoCompleteListener listener) {
        LoginInfoContract.LoginInfoEntry loginInfoEntry = new LoginInfoContract.LoginInfoEntry();
        loginInfoEntry.mPhoneNum = phoneNumber;
        SdkModel.saveLoginStatus(JoYoCommonProvider.sContext, phoneNumber, loginInfo, true);
        DbManger.get().getLoginInfoDao().insert(loginInfoEntry, listener);
    }

}
