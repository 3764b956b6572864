/*
 * Adapts JoyoSdk to the EG IChannelPlugin contract. The constructor points JoyoSdk at the account,
 * pay, track and BI URLs from the EG environment. init then registers the result callback and
 * initialises JoyoSdk with the current top activity. Every later call fetches the top activity
 * from EGSdkCore at call time and forwards to the matching JoyoSdk method, and outcomes come back
 * asynchronously through JoyoCallbackHandler rather than as return values.
 */
package com.eg.sdk.plugin.channel.joyo;

import android.app.Activity;

import com.eg.sdk.EGEnvironment;
import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.plugin.ApiAvailable;
import com.eg.sdk.plugin.EGChannel;
import com.eg.sdk.plugin.base.IChannelPlugin;
import com.eg.sdk.util.JSON;
import com.zennetra.sdk.JYEnvironment;
import com.zennetra.sdk.JoyoSdk;
import com.zennetra.sdk.callback.JoyoSdkCallback;
import com.zennetra.sdk.internal.interfaces.SdkInterface;

import org.json.JSONObject;

/**
 * JOYO渠道插件实现类
 *
 * <p>负责JOYO渠道相关的功能实现，包括初始化、登录、支付等。</p>
 */
public class JoyoChannelPluginImpl implements IChannelPlugin {
    private static final String TAG = "JoyoChannelPluginImpl";

    private boolean isInitialized = false;

    private JoyoChannelPluginImpl() {
        EGLog.d("%s constructor", TAG);

        // 统一从 EGSdkCore 获取环境配置
        EGEnvironment env = EGSdkCore.get().getEnvironment();
        // Without an environment the constructor logs and returns before configureEnvironment, so
        // JoyoSdk is not pointed at the EG URLs.
        if (env == null) {
            EGLog.e("%s init error:environment is null", TAG);
            return;
        }
        // 配置 JoyoSdk 环境,令其使用 EG 指定的服务地址
        JoyoSdk.configureEnvironment(
                JYEnvironment.builder()
                    .sdkAccountUrl(env.getSdkAccountUrl())
                    .sdkPayUrl(env.getSdkPayUrl())
                    .trackUrl(env.getTrackUrl())
                    .BIUrl(env.getBIUrl())
                    .build());
    }

    @Override
    public void init(String appId, String appKey, String option, JSONObject parameters) {
        // The callback is registered before JoyoSdk.init so that the INIT result reported through
        // onResult already has a receiver.
        registerCallback();
        EGLog.d("%s init appId:%s,appKey:%s,parameters:%s", TAG, appId, appKey, parameters);
        // Init uses whichever activity is on top at this moment; parameters are passed to JoyoSdk
        // unchanged.
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().init(activity, parameters);
        isInitialized = true;
    }

    private void registerCallback() {
        // Routes every JoyoSdk result, whatever the request, into the static dispatch of
        // JoyoCallbackHandler.
        JoyoSdk.get().registerCallback(new JoyoSdkCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, String result) {
                JoyoCallbackHandler.handleCallbackResult(requestCode, resultCode, result);
            }
        });
    }

    @Override
    public JSONObject getSdkConfig() {
        // Only the channel and platform constants from EGChannel.Joyo go into this config; nothing
        // from the init parameters is included.
        JSONObject config = new JSONObject();
        JSON.putIfNotEmpty(config, "channel", EGChannel.Joyo.CHANNEL);
        JSON.putIfNotEmpty(config, "platform", EGChannel.Joyo.PLATFORM);
        return config;
    }

    @Override
    public void login() {
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().login(activity);
    }

    @Override
    public void accountCenter() {
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().userCenter(activity);
    }

    @Override
    public void switchAccount() {
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().switchAccount(activity, null);
    }

    @Override
    public void bindAccount(JSONObject extra) {
        Activity activity = EGSdkCore.get().getTopActivity();
        // The extra argument is not forwarded; JoyoSdk receives only the activity.
        JoyoSdk.get().bindAccount(activity);
    }

    @Override
    public void logout() {
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().logout(activity, null);
    }

    @Override
    public void pay(JSONObject payParams) {
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().pay(activity, payParams);
    }

    @Override
    public void exit(JSONObject exitParams) {
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().exit(activity, exitParams);
    }

    @Override
    public void extendApi(int apiCode, JSONObject apiParams) {
        // apiCode only gates the call: a code that ApiAvailable.Api does not know returns
        // silently, and pluginExtend itself receives just the activity and the params.
        ApiAvailable.Api api = ApiAvailable.Api.valueOf(apiCode);
        if (api == null) {
            return;
        }
        // A null apiParams is replaced by an empty object, so pluginExtend always gets a
        // JSONObject.
        if (apiParams == null) {
            apiParams = new JSONObject();
        }
        Activity activity = EGSdkCore.get().getTopActivity();
        JoyoSdk.get().pluginExtend(activity, apiParams);
    }

    @Override
    public void showAgreement() {
        // The three agreement methods differ only in the SdkInterface.Agreement value they pass.
        JoyoSdk.get().showAgreement(EGSdkCore.get().getTopActivity(), SdkInterface.Agreement.USER);
    }

    @Override
    public void showPrivacy() {
        JoyoSdk.get().showAgreement(EGSdkCore.get().getTopActivity(), SdkInterface.Agreement.PRIVACY);
    }

    @Override
    public void showChildrenPrivacy() {
        JoyoSdk.get().showAgreement(EGSdkCore.get().getTopActivity(), SdkInterface.Agreement.CHILDREN);
    }
}
