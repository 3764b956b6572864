/*
 * Drives the account screens. Each of its five actions sends one request through the account
 * model, with a callback that shows loading on start, hides it on complete and turns the outcome
 * into one view call. On success, getAccountInfo and getAccountInfoV2 parse the JSON into an
 * Account or a ThirdAccountInfoV2 before handing it to the view, while logout, switch and delete
 * pass no data. Failures carry the server's code and message only for the two info queries and for
 * account deletion; logout and switch report failure without them.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import android.util.Log;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.sdk.internal.mvp.entity.Account;
import com.zennetra.sdk.internal.mvp.entity.ThirdAccountInfoV2;
import com.zennetra.sdk.internal.mvp.model.AccountModel;
import com.zennetra.sdk.internal.mvp.view.AccountView;
import com.zennetra.sdk.internal.net.OnRequestCallback;

import org.json.JSONObject;

/**
 * 功能：
 * 获取用户信息、登出、切换账号、注销账号
 */

public class AccountPresenter extends BasePresenter<AccountView, AccountModel> {

    /**
     * The session code is passed through unchanged. onStart and onComplete bracket the request
     * with the loading indicator, and each outcome maps to one view method.
     */
    public void getAccountInfo(String sessionCode) {
        mModel.getAccountInfo(sessionCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.d("AccountPresenter:getAccountInfo:onSuccess:" + data);
                // The raw response object goes straight into the Account constructor, which does
                // the field parsing.
                Account account = new Account(data);
                getView().getAccountInfoSuccess(account);
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("AccountPresenter:getAccountInfo:onFailed:code = %d, message = %s", code, message);
                getView().getAccountInfoFailed(code, message);
            }

            @Override
            public void onError(Throwable e) {
                // Only the stack trace is logged; the view receives neither the throwable nor a
                // message.
                JoyoLogger.d("AccountPresenter:getAccountInfo:onError:" + Log.getStackTraceString(e));
                getView().getAccountInfoError();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * Differs from getAccountInfo in endpoint and result type. Failures and errors go to the same
     * view methods, so the view handles both queries the same way.
     */
    public void getAccountInfoV2(String sessionCode) {
        mModel.getAccountInfoV2(sessionCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.d("AccountPresenter:getAccountInfoV2:onSuccess:" + data);
                ThirdAccountInfoV2 accountInfoV2 = new ThirdAccountInfoV2(data);
                getView().getAccountInfoV2Success(accountInfoV2);
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("AccountPresenter:getAccountInfo:onFailed:code = %d, message = %s", code, message);
                getView().getAccountInfoFailed(code, message);
            }

            @Override
            public void onError(Throwable e) {
                JoyoLogger.d("AccountPresenter:getAccountInfo:onError:" + Log.getStackTraceString(e));
                getView().getAccountInfoError();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }


    /**
     * The view learns only whether the call succeeded, failed or errored; no stored login state is
     * touched in this presenter.
     */
    public void logout(String sessionCode) {
        mModel.logout(sessionCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.d("AccountPresenter:logout:onSuccess:" + data);
                getView().onLogoutAccountSuccess();
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("AccountPresenter:logout:onFailed:code = %d, message = %s", code, message);
                // The code and message are logged but not passed on to the view.
                getView().onLogoutAccountFailed();
            }

            @Override
            public void onError(Throwable e) {
                JoyoLogger.d("AccountPresenter:logout:onError:" + Log.getStackTraceString(e));
                getView().onLogoutAccountError();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * Same shape as logout, reporting through the switch-account view methods.
     */
    public void switchAccount(String sessionCode) {
        mModel.switchAccount(sessionCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.d("AccountPresenter:switchAccount:onSuccess:" + data);
                getView().onSwitchAccountSuccess();
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("AccountPresenter:switchAccount:onFailed:code = %d, message = %s", code, message);
                getView().onSwitchAccountFailed();
            }

            @Override
            public void onError(Throwable e) {
                JoyoLogger.d("AccountPresenter:switchAccount:onError:" + Log.getStackTraceString(e));
                getView().onSwitchAccountError();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * Unlike logout and switch, a failure forwards the server's code and message to the view, so
     * the view can display the reason.
     */
    public void deleteAccount(String sessionCode) {
        mModel.deleteAccount(sessionCode, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(JSONObject data) {
                JoyoLogger.d("AccountPresenter:deleteAccount:onSuccess:" + data);
                getView().onDeleteAccountSuccess();
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("AccountPresenter:deleteAccount:onFailed:code = %d, message = %s", code, message);
                getView().onDeleteAccountFailed(code, message);
            }

            @Override
            public void onError(Throwable e) {
                JoyoLogger.d("AccountPresenter:deleteAccount:onError:" + Log.getStackTraceString(e));
                getView().onDeleteAccountError();
            }

            @Override
            public void onComplete() {
                // hideLoading runs in onComplete, so the loading shown in onStart is cleared
                // whatever the outcome, provided the network layer calls onComplete.
                hideLoading();
            }
        });
    }
}
