/*
 * Stand-in for the channel SDK's own account system (sign-in, pay, exit), which is not in the tree
 * and has no registry package. It keeps the SdkInterface contract and answers from the calls it
 * gets: init succeeds for a game key, login makes a session (or keeps the one there is), a switch
 * makes a new one, logout ends it, pay answers unpaid, exit confirms. It shows no screens.
 */
package com.pelvibex.sdk.m.confuse.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvibex.sdk.framework.interfaces.ResultCallback;
import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;
import com.pelvibex.sdk.framework.pay.PayInfo;
import com.pelvibex.sdk.m.confuse.state.SdkState;
import com.pelvibex.sdk.m.model.constant.MsdkConstant;
import com.pelvibex.sdk.s.core.interfaces.SdkInterface;

import java.util.HashMap;
import java.util.UUID;

public class NewSdkManager implements SdkInterface {

    private static final NewSdkManager INSTANCE = new NewSdkManager();

    /** Billing answers unpaid; only test code sets this. */
    public static boolean paid = false;

    private String appId;
    private String sessionToken;
    private HashMap<String, String> roleInfo;

    private NewSdkManager() {
    }

    public static NewSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, String appID, ResultCallback listener) {
        appId = appID;
        if (TextUtils.isEmpty(appID)) {
            listener.onFail("init: no game key");
        } else {
            listener.onSuccess();
        }
    }

    @Override
    public void userLogin(Context context, SdkResultCallback listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onFail("login: not initialised");
            return;
        }
        SdkState.userSwitchContext = context;
        if (sessionToken == null) {
            sessionToken = UUID.randomUUID().toString();
        }
        listener.onSuccess(session());
    }

    @Override
    public void userSwitch(Context context, SdkResultCallback listener) {
        sessionToken = null;
        userLogin(context, listener);
    }

    @Override
    public void userLogout() {
        sessionToken = null;
    }

    /** The web page's guest binding: the session stays, the game is told of it again. */
    public void bindVistor() {
        if (sessionToken != null && SdkState.userSwitchCallback != null) {
            SdkState.userSwitchCallback.onSuccess(session());
        }
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> infoHashMap) {
        roleInfo = infoHashMap;
    }

    @Override
    public void userPay(Context context, PayInfo payInfo, SdkResultCallback resultCallback) {
        if (!paid) {
            resultCallback.onFail("unpaid: " + payInfo.getProductName() + " " + payInfo.getAmount());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(MsdkConstant.PAY_ORDER_ID, UUID.randomUUID().toString());
        resultCallback.onSuccess(bundle);
    }

    @Override
    public void setUserSwitchCallback(SdkResultCallback userSwitchResultCallback) {
        SdkState.userSwitchCallback = userSwitchResultCallback;
    }

    @Override
    public void setUserLogoutCallback(SdkResultCallback userLogoutResultCallback) {
        SdkState.userLogoutCallback = userLogoutResultCallback;
    }

    @Override
    public void userExit(Context context, SdkResultCallback resultCallback) {
        resultCallback.onSuccess(new Bundle());
    }

    /** The page the player signed in from is gone: the web pages no longer switch from it. */
    public void onDestroy(Context context) {
        if (SdkState.userSwitchContext == context) {
            SdkState.userSwitchContext = null;
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    private Bundle session() {
        Bundle bundle = new Bundle();
        bundle.putString(MsdkConstant.TOKEN, sessionToken);
        return bundle;
    }
}
