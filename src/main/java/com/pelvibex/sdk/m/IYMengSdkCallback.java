package com.pelvibex.sdk.m;

import android.os.Bundle;

public interface IYMengSdkCallback {

	// 退出游戏接口回调成功
	void onExitGameSuccess();

	// 退出游戏接口回调失败
	void onExitGameFail();

	// 初始化回调成功
	void onInitSuccess();

	// 初始化回调失败
	void onInitFail(String error);

	// 登录回调成功
	void onLoginSuccess(Bundle loginData);

	// 登录回调失败
	void onLoginFail(String error);

	// 登出接口回调成功
	void onLogoutSuccess();

	// 登出接口回调失败
	void onLogoutFail(String error);

	// 支付回调成功
	void onPaySuccess(Bundle result);

	// 支付回调失败
	void onPayFail(String error);

}
