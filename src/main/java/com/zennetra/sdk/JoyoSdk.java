/*
 * Public entry point for the game: each instance method forwards its arguments unchanged to one
 * SdkInterface delegate and returns its result, if any. The delegate comes from
 * JoyoSdkDefaultImpl.get(), which returns one holder-held instance, so the shared JoyoSdk.get()
 * and any separately constructed JoyoSdk reach the same implementation. configureEnvironment is
 * static and never touches an instance, so the environment can be set before get() is first
 * called. Through the default implementation, init must finish before login, and a callback must
 * be registered to receive login, pay and account results.
 */
package com.zennetra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.zennetra.sdk.callback.JoyoSdkCallback;
import com.zennetra.sdk.callback.JoyoUserInfoCallback;
import com.zennetra.sdk.internal.interfaces.SdkInterface;

import java.util.Map;

import org.json.JSONObject;

/**
 * CP接入sdk的主要接口
 * 包括登录、登出、切换账号、购买等。
 */
public class JoyoSdk {


    /**
     * Set once in the constructor, and every call goes through it. JoyoSdk keeps no other state.
     */
    private final SdkInterface mSdk;

    /**
     * Public, but a new object still forwards to the same singleton implementation as get().
     */
    public JoyoSdk() {
        mSdk = JoyoSdkDefaultImpl.get();
    }

    /**
     * The instance is created when Holder is first loaded, that is, on the first get(). JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    public static JoyoSdk get() {
        return Holder.INSTANCE;
    }

    /**
     * Static and independent of the singleton; it passes the environment to the core through the
     * default implementation.
     */
    public static void configureEnvironment(@NonNull JYEnvironment environment) {
        JoyoSdkDefaultImpl.configureEnvironment(environment);
    }

    public void registerCallback(JoyoSdkCallback sdkCallback) {
        mSdk.registerCallback(sdkCallback);
    }

    private static class Holder {
        private static final JoyoSdk INSTANCE = new JoyoSdk();
    }

    @Keep
    public void init(Activity activity, JSONObject params) {
        mSdk.init(activity, params);
    }

    /**
     * When init has not run, the default implementation fails this call through the registered
     * callback, not by throwing.
     */
    @Keep
    public void login(Activity activity, JSONObject params) {
        mSdk.login(activity, params);
    }

    /**
     * Same as login(activity, null); params may be null.
     */
    @Keep
    public void login(Activity activity) {
        mSdk.login(activity, null);
    }

    @Keep
    public void setRoleData(Activity activity, int type, JSONObject roleData) {
        mSdk.setRoleData(activity, type, roleData);
    }
    @Keep
    public void pay(Activity activity, JSONObject params) {
        mSdk.pay(activity, params);
    }

    @Keep
    public void userCenter(Activity activity) {
        mSdk.userCenter(activity);
    }

    @Keep
    public void bindAccount(Activity activity) {
        mSdk.bindAccount(activity);
    }

    @Keep
    public void switchAccount(Activity activity, JSONObject params) {
        mSdk.switchAccount(activity, params);
    }

    @Keep
    public void logout(Activity activity, JSONObject params) {
        mSdk.logout(activity, params);
    }

    @Keep
    public void deleteAccount(Activity activity) {
        mSdk.deleteAccount(activity);
    }

    @Keep
    public void exit(Activity activity, JSONObject params) {
        mSdk.exit(activity, params);
    }

    /**
     * The result arrives through the callback, which the default implementation gives null on any
     * failure.
     */
    @Keep
    public void getUserInfo(JoyoUserInfoCallback callback) {
        mSdk.getUserInfo(callback);
    }

    /**
     * Returns the delegate's object as is, with no copy or null check here.
     */
    @Keep
    public JSONObject getDeviceInfo() {
        return mSdk.getDeviceInfo();
    }

    @Keep
    public void showFloatView(Activity activity) {
        mSdk.showFloatView(activity);
    }

    @Keep
    public void hideFloatView(Activity activity) {
        mSdk.hideFloatView(activity);
    }

    @Keep
    public void showAd(Activity activity, int type, JSONObject params) {
        mSdk.showAd(activity, type, params);
    }

    @Keep
    public void share(Activity activity, JSONObject params, Bitmap bitmap) {
        mSdk.share(activity, params, bitmap);
    }

    @Keep
    public void active(Activity activity, JSONObject params) {
         mSdk.active(activity, params);
    }

    @Keep
    public void showAgreement(Activity activity, int agreementType) {
        mSdk.showAgreement(activity, agreementType);
    }

    @Keep
    public void eventReport(JSONObject params) {
        mSdk.eventReport(params);
    }

    @Keep
    public void pluginExtend(Activity activity, JSONObject params) {
        mSdk.pluginExtend(activity, params);
    }

    @Keep
    public void setChannel(Activity activity, JSONObject params) {
        mSdk.setChannel(activity, params);
    }

    /**
     * Returns the delegate's map directly.
     */
    @Keep
    public Map<String, String> getSdkProperties(Activity activity) {
        return mSdk.getSdkProperties(activity);
    }

    @Keep
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mSdk.onActivityResult(activity, requestCode, resultCode, data);
    }
}
