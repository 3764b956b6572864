/*
 * Handles the phone login steps: requesting an SMS code, submitting phone number plus code, and
 * recording a successful login. The two network methods use the JoyoNetwork.request overload that
 * takes a single parameter map, and both relay every callback event unchanged. Only getVerifyCode
 * logs failures, errors and completion. The two save methods insert a login-info row that holds
 * just the phone number through the DAO from DbManger. saveLoginInfo first records the login
 * status via SdkModel.
 */
package com.zennetra.sdk.internal.mvp.model;

import com.zennetra.core.basics.JoYoCommonProvider;
import com.zennetra.core.logger.JoyoLogger;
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

public class CaptchaVerifyModel extends BaseModel {

    public void getVerifyCode(String phoneNumber, final OnRequestCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        // Single-map overload with phone as the only parameter. No session code is sent.
        JoyoNetwork.request(Urls.LOGIN_PHONE_CODE, params, new OnRequestCallback<JSONObject>() {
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
                JoyoLogger.e("app ready::onFailed:code=%d,message=%s", code, message);
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "app ready::onError");
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("app ready::onComplete");
                callback.onComplete();
            }
        });
    }

    public void verifyCode(String phoneNumber, String smsCode, final OnRequestCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        // Phone and SMS code go in one map. Failures and errors pass straight through without
        // logging.
        params.put("code", smsCode);
        JoyoNetwork.request(Urls.LOGIN_PHONE, params, new OnRequestCallback<JSONObject>() {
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
     * Only mPhoneNum is set on the row; loginInfo goes to SdkModel.saveLoginStatus, called first
     * with true as its last argument. The listener is attached to the DAO insert only.
     */
    public void saveLoginInfo(String phoneNumber, LoginInfo loginInfo, LoginInfoContract.OnLoginInfoDaoCompleteListener listener) {
        LoginInfoContract.LoginInfoEntry loginInfoEntry = new LoginInfoContract.LoginInfoEntry();
        loginInfoEntry.mPhoneNum = phoneNumber;
        SdkModel.saveLoginStatus(JoYoCommonProvider.sContext, phoneNumber, loginInfo, true);
        DbManger.get().getLoginInfoDao().insert(loginInfoEntry, listener);
    }

    /**
     * Same as saveLoginInfo without the SdkModel call, so only the local row is inserted.
     */
    public void saveLocalLoginInfo(String phoneNumber, LoginInfoContract.OnLoginInfoDaoCompleteListener listener) {
        LoginInfoContract.LoginInfoEntry loginInfoEntry = new LoginInfoContract.LoginInfoEntry();
        loginInfoEntry.mPhoneNum = phoneNumber;
        DbManger.get().getLoginInfoDao().insert(loginInfoEntry, listener);
    }


}
