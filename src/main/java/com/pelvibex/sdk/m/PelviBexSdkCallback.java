/*
 * Internal callback for SDK results: success and failure pairs for exit, init, login, logout, pay
 * and user switch, with Bundles carrying any data.
 */
package com.pelvibex.sdk.m;

import android.os.Bundle;

public interface PelviBexSdkCallback {

	void onExitGameSuccess();

	void onExitGameFail();

	void onInitSuccess();

	void onInitFail(String error);

	void onLoginSuccess(Bundle loginData);

	void onLoginFail(String error);

	void onLogoutSuccess();

	void onLogoutFail(String error);

	void onPaySuccess(Bundle result);

	void onPayFail(String error);

	void onUserSwitchSuccess(Bundle loginData);

	void onUserSwitchFail(String error);
}
