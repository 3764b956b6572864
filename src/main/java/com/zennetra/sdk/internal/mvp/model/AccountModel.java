/*
 * Wraps the account endpoints: account info (two URL variants), logout and account deletion. Each
 * request sends the caller's session code under key "t" through JoyoNetwork.request, passing null
 * for the second parameter map. Each method relays the five callback events to the caller's
 * OnRequestCallback as they arrive. It adds JoyoLogger output for failures, errors and completion,
 * and for logout and deletion also for success. switchAccount has no request of its own and reuses
 * logout, and the one shared instance is reached through get().
 */
package com.zennetra.sdk.internal.mvp.model;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountModel extends BaseModel {

    /**
     * Holder idiom: class initialisation of this nested class creates INSTANCE, and that first
     * happens when get() touches it.
     */
    private static class SingletonHolder {
        private static final AccountModel INSTANCE = new AccountModel();
    }

    public static AccountModel get() {
        return AccountModel.SingletonHolder.INSTANCE;
    }

    /**
     * 获取账号相关信息
     *
     * @param sessionCode
     * @param callback
     */
    public void getAccountInfo(final String sessionCode,final OnRequestCallback<JSONObject> callback) {
        // The session code is the only parameter. A null sessionCode still goes into the HashMap,
        // which accepts null values.
        Map<String, String> getParams = new HashMap<>();
        getParams.put("t", sessionCode);
        // The third argument is null where other models pass a second map, so this request carries
        // only the "t" map.
        JoyoNetwork.request(Urls.ACCOUNT_INFO, getParams, null, new OnRequestCallback<JSONObject>() {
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
                // Failures and errors are logged before forwarding, so the log entry comes before
                // whatever the caller does in response.
                JoyoLogger.e("ACCOUNT_INFO::onFailed:code=%d,message=%s", code, message);
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "ACCOUNT_INFO::onError");
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("ACCOUNT_INFO::onComplete");
                callback.onComplete();
            }

        });
    }

    /**
     * Same flow as getAccountInfo, differing only in the Urls.ACCOUNT_INFO_V2 endpoint. Its log
     * tags are the same as those of getAccountInfo.
     */
    public void getAccountInfoV2(final String sessionCode,final OnRequestCallback<JSONObject> callback) {
        Map<String, String> getParams = new HashMap<>();
        getParams.put("t", sessionCode);
        JoyoNetwork.request(Urls.ACCOUNT_INFO_V2, getParams, null, new OnRequestCallback<JSONObject>() {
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
                JoyoLogger.e("ACCOUNT_INFO::onFailed:code=%d,message=%s", code, message);
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "ACCOUNT_INFO::onError");
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("ACCOUNT_INFO::onComplete");
                callback.onComplete();
            }

        });
    }



    /**
     * 退出登录
     *
     * @param sessionCode
     * @param callback
     */
    public void logout(final String sessionCode,final OnRequestCallback<JSONObject> callback) {
        // Named postParams but passed in the same position as getParams in getAccountInfo, with
        // null after it, so the request is built the same way.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("t", sessionCode);
        JoyoNetwork.request(Urls.ACCOUNT_LOGOUT, postParams, null, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Unlike the info requests, success is logged too, with the whole response object.
                JoyoLogger.e("ACCOUNT_LOGOUT::onSuccess:data=%s", data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.e("ACCOUNT_LOGOUT::onFailed:code=%d,message=%s", code, message);
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "ACCOUNT_LOGOUT::onError");
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("ACCOUNT_LOGOUT::onComplete");
                callback.onComplete();
            }

        });
    }

    /**
     * 切换账号
     *
     * @param sessionCode
     * @param callback
     */
    public void switchAccount(final String sessionCode,final OnRequestCallback<JSONObject> callback) {
        // 切换账号都是退出登录
        logout(sessionCode,callback);
    }

    /**
     * 注销账号
     *
     * @param callback
     */
    public void deleteAccount(final String sessionCode,final OnRequestCallback<JSONObject> callback) {
        // Same request shape and relaying as logout, aimed at Urls.ACCOUNT_DELETE_ACCOUNT.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("t", sessionCode);
        JoyoNetwork.request(Urls.ACCOUNT_DELETE_ACCOUNT, postParams, null, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.e("ACCOUNT_DELETE_ACCOUNT::onSuccess:data=%s", data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.e("ACCOUNT_DELETE_ACCOUNT::onFailed:code=%d,message=%s", code, message);
                callback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "ACCOUNT_DELETE_ACCOUNT::onError");
                callback.onError(throwable);
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("ACCOUNT_DELETE_ACCOUNT::onComplete");
                callback.onComplete();
            }

        });
    }

}
