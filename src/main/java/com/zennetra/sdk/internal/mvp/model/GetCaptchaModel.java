/*
 * Requests an SMS verification code and performs third-party login for WeChat or Douyin.
 * getVerifyCode follows the same relay-and-log pattern over JoyoNetwork as the other models. The
 * two channel methods fix a channel and platform pair from LoginInfo constants and hand off to
 * loginChannel. loginChannel builds a JSON body with the authorization code and the app id from
 * SdkModel and sends it through EGSdkNetwork. It maps that listener's events onto the caller's
 * OnRequestCallback, with onFailure becoming onFailed.
 */
package com.zennetra.sdk.internal.mvp.model;

import com.zennetra.core.basics.JSON;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;
import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;
import com.zennetra.sdk.internal.network.EGSdkNetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCaptchaModel extends BaseModel {

    /**
     * Same endpoint, single parameter and logging as CaptchaVerifyModel.getVerifyCode.
     */
    public void getVerifyCode(final String phoneNumber, final OnRequestCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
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

    public void loginChannelForWechat(String code, OnRequestCallback<JSONObject> onRequestCallback) {
        final int channel = LoginInfo.CHANNEL_WECHAT; //渠道:微信
        final int platform = LoginInfo.PLATFORM_WECHAT_LOGIN;
        loginChannel(code, channel, platform, onRequestCallback);
    }

    public void loginChannelForDouyin(String code, OnRequestCallback<JSONObject> onRequestCallback) {
        final int channel = LoginInfo.CHANNEL_DOUYIN; //渠道:抖音
        final int platform = LoginInfo.PLATFORM_DOUYIN; //平台:抖音
        loginChannel(code, channel, platform, onRequestCallback);
    }

    /**
     * Each field goes through JSON.putIfNotEmpty into a fresh body. SdkModel.sAppId is read when
     * this method runs, so it needs to be set before a channel login starts.
     */
    public void loginChannel(String code, final int channel, final int platform, final OnRequestCallback<JSONObject> onRequestCallback) {
        JSONObject data = new JSONObject();
        JSON.putIfNotEmpty(data, "code", code);
        JSON.putIfNotEmpty(data, "appId", SdkModel.sAppId);
        JSON.putIfNotEmpty(data, "channel", channel);
        JSON.putIfNotEmpty(data, "platform", platform);
        // Sent through EGSdkNetwork as a JSON body instead of JoyoNetwork maps, and no session
        // code is attached. Each listener event is forwarded one-to-one.
        EGSdkNetwork.requestByBody(Urls.LOGIN_CHANNEL, data, new EGSdkNetwork.OnRequestListener<JSONObject>() {
            @Override
            public void onStart() {
                onRequestCallback.onStart();
            }

            @Override
            public void onSuccess(JSONObject result) {
                onRequestCallback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                onRequestCallback.onFailed(code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                onRequestCallback.onError(throwable);
            }

            @Override
            public void onComplete() {
                onRequestCallback.onComplete();
            }
        });
    }

}
