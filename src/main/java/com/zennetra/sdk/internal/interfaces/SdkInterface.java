/*
 * Declares the SDK's public operations, each taking an Activity, a Context, a callback or a
 * JSONObject payload. It extends SdkPropertiesInterface, so one implementation must also supply
 * getSdkProperties and setChannel. Two nested constant interfaces hold the int codes for role
 * events and agreement types.
 */
package com.zennetra.sdk.internal.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zennetra.sdk.callback.JoyoSdkCallback;
import com.zennetra.sdk.callback.JoyoUserInfoCallback;

import org.json.JSONObject;

public interface SdkInterface extends SdkPropertiesInterface {

    void init(Activity activity, JSONObject data);

    void active(Activity activity, JSONObject data);

    void registerCallback(JoyoSdkCallback callback);

    void login(Activity activity, JSONObject data);

    void login(Activity activity);

    void bindAccount(Activity activity);

    void logout(Activity activity, JSONObject data);

    void switchAccount(Activity activity, JSONObject data);

    void deleteAccount(Activity activity);


    void onPrivacyAgreed(Context context);

    void getUserInfo(JoyoUserInfoCallback userInfoCallback);

    void setRoleData(Activity activity, int type, JSONObject data);

    void pay(Activity activity, JSONObject data);

    void exit(Activity activity, JSONObject data);

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void eventReport(JSONObject data);

    void share(Activity activity, JSONObject data, @Deprecated Bitmap bitmap);

    void userCenter(Activity activity);

    void showAgreement(Activity activity, int type);

    JSONObject getDeviceInfo();

    void showAd(Activity activity, int adType, JSONObject data);

    void pluginExtend(Activity activity, JSONObject data);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Role codes are the distinct ints 1 to 4, the same type as the type parameter of setRoleData.
     */
    interface Role {
        int CREATE_ROLE = 1;
        int ROLE_UPGRADE = 2;
        int ENTER_GAME = 3;
        int EXIT_GAME = 4;
    }

    /**
     * Agreement codes are the ints 1 to 3, the same type as the type parameter of showAgreement.
     */
    interface Agreement {
        int USER = 1;
        int PRIVACY = 2;
        int CHILDREN = 3;
    }
}
