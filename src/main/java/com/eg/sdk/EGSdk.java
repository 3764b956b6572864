package com.eg.sdk;

import com.eg.sdk.callback.EGSdkCallback;

import org.json.JSONObject;

/**
 * The public entry of the EG SDK: init and callbacks go to {@link DefaultEGSdk}, the account and
 * pay calls to the channel plugin. Results reach the {@link EGSdkCallback}: 1000 success, 1001
 * cancel, 1002 failure.
 */
public class EGSdk {

    private static final EGSdk INSTANCE = new EGSdk();

    public static EGSdk get() {
        return INSTANCE;
    }

    public void init(JSONObject extras) {
        DefaultEGSdk.get().init(extras);
    }

    public void registerCallback(EGSdkCallback callback) {
        DefaultEGSdk.get().registerCallback(callback);
    }

    public void login() {
        DefaultEGSdk.get().getChannel().login();
    }

    public void logout() {
        DefaultEGSdk.get().getChannel().logout();
    }

    public void pay(JSONObject payParams) {
        DefaultEGSdk.get().getChannel().pay(payParams);
    }

    public void exit(JSONObject exitParams) {
        DefaultEGSdk.get().getChannel().exit(exitParams);
    }

    public void showUserCenter() {
        DefaultEGSdk.get().getChannel().accountCenter();
    }
}
