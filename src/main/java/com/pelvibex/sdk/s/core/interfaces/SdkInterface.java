/*
 * Contract an SDK implementation fulfils: init with an app ID, then login, logout, switch, role
 * reporting, payment and exit. Switch and logout callbacks can also be registered ahead through
 * their setters. The last three methods are lifecycle hooks named after the Activity's onStop,
 * onResume and onPause.
 */
package com.pelvibex.sdk.s.core.interfaces;

import android.content.Context;

import com.pelvibex.sdk.framework.interfaces.ResultCallback;
import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;
import com.pelvibex.sdk.framework.pay.PayInfo;

import java.util.HashMap;

public interface SdkInterface
{
	void init(Context context, String appID, ResultCallback listener);

	void userLogin(Context context, SdkResultCallback listener);

	void userLogout();

	void userSwitch(Context context, SdkResultCallback listener);

	void submitRoleInfo(HashMap<String, String> infoHashMap);

	void userPay(Context context, PayInfo payInfo,SdkResultCallback resultCallback);

	void setUserSwitchCallback(SdkResultCallback userSwitchResultCallback);

	void setUserLogoutCallback(SdkResultCallback userLogoutResultCallback);

	void userExit(Context context, SdkResultCallback resultCallback);

    void onStop();

    void onResume();

    void onPause();
}
