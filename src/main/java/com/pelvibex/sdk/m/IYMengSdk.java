/*
 * Public facade that forwards calls to the PelviBexSdk singleton, so game code uses only the
 * IYMeng types. Lifecycle events, login, payment, exit and the ID getters pass straight through;
 * initApplication instead goes to PelviBexSdkApplication. doInit and handle first wrap the
 * caller's IYMengSdkCallback or IYMExtCallback in the matching PelviBex callback types.
 * submitRoleInfo maps an integer action from IYMengSdkConst to the matching role call. The only
 * state is the delegate reference taken when the instance is built.
 */
package com.pelvibex.sdk.m;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvibex.sdk.PelviBexSdkApplication;
import com.pelvibex.sdk.open.interfaces.PelviBexCallback;

import java.util.HashMap;

import org.json.JSONObject;

final public class IYMengSdk {

	/**
	 * Must be volatile for the double-checked locking in getInstance, so that other threads see a
	 * fully built instance.
	 */
	private static volatile IYMengSdk instance = null;
	/**
	 * Taken once when the facade is built; every lifecycle and business call below goes through
	 * this reference.
	 */
	private PelviBexSdk sdk = PelviBexSdk.getInstance();

	private IYMengSdk() {
	}

	/**
	 * @Description 获得实例
	 * @return IYMengSdk
	 */
	public static IYMengSdk getInstance() {
		if (instance == null) {
			synchronized (IYMengSdk.class) {
				// This second check, inside the lock, stops two threads that both passed the first
				// check from each creating an instance.
				if (instance == null) {
					instance = new IYMengSdk();
				}
			}
		}
		return instance;
	}

	/**
	 * Adapts the public callback to the internal interface one method at a time; the callback is
	 * never null-checked, so a null callback fails only when the SDK fires an event.
	 */
	private PelviBexSdkCallback wrapSdkCallback(final IYMengSdkCallback callback) {
		return new PelviBexSdkCallback() {
			@Override
			public void onExitGameSuccess() {
				callback.onExitGameSuccess();
			}

			@Override
			public void onExitGameFail() {
				callback.onExitGameFail();
			}

			@Override
			public void onInitSuccess() {
				callback.onInitSuccess();
			}

			@Override
			public void onInitFail(String error) {
				callback.onInitFail(error);
			}

			@Override
			public void onLoginSuccess(Bundle loginData) {
				callback.onLoginSuccess(loginData);
			}

			@Override
			public void onLoginFail(String error) {
				callback.onLoginFail(error);
			}

			@Override
			public void onLogoutSuccess() {
				callback.onLogoutSuccess();
			}

			@Override
			public void onLogoutFail(String error) {
				callback.onLogoutFail(error);
			}

			@Override
			public void onPaySuccess(Bundle result) {
				callback.onPaySuccess(result);
			}

			@Override
			public void onPayFail(String error) {
				callback.onPayFail(error);
			}

			// The public interface has no user-switch events, so a successful switch is reported
			// as onLoginSuccess with the new login data.
			@Override
			public void onUserSwitchSuccess(Bundle loginData) {
				callback.onLoginSuccess(loginData);
			}

			// A failed switch is likewise reported through onLoginFail.
			@Override
			public void onUserSwitchFail(String error) {
				callback.onLoginFail(error);
			}
		};
	}

	private PelviBexCallback wrapExtCallback(final IYMExtCallback callback) {
		return new PelviBexCallback() {
			@Override
			public void callback(JSONObject result) {
				callback.callback(result);
			}
		};
	}

	/**
	 * Goes to PelviBexSdkApplication, not to the delegate.
	 */
	public void initApplication(Application applicationContext) {
		PelviBexSdkApplication.initApplication(applicationContext);
	}

	public void onCreate(Context context, Bundle bundle) {
		sdk.onCreate(context, bundle);
	}

	public void onStart() {
		sdk.onStart();
	}

	public void onResume() {
		sdk.onResume();

	}

	public void onPause() {
		sdk.onPause();

	}

	public void onStop() {
		sdk.onStop();

	}

	public void onDestroy() {
		sdk.onDestroy();
	}

	public void onBackPressed() {
		sdk.onBackPressed();

	}

	public void onNewIntent(Intent intent) {
		sdk.onNewIntent(intent);
	}

	public void onRestart() {
		sdk.onRestart();
	}

	public void onSaveInstanceState(Bundle outState) {
		sdk.onSaveInstanceState(outState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		sdk.onRestoreInstanceState(savedInstanceState);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		sdk.onWindowFocusChanged(hasFocus);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		sdk.onConfigurationChanged(newConfig);
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Each doInit call builds a fresh wrapper around the callback it is given before handing it
	 * on.
	 */
	public void doInit(Context context, String gameId,
			final IYMengSdkCallback callback) {
		sdk.doInit(context, gameId, wrapSdkCallback(callback));
	}

	public void userLogin(Context context) {
		sdk.userLogin(context);
	}

	public void showUserCenter(Context context) {
		sdk.showUserCenter(context);
	}

	public void userLogout(Context context) {
		sdk.userLogout(context);
	}

	public void doExitGame(Context context) {
		sdk.doExitGame(context);

	}

	public void userPay(Context context, HashMap<String, String> payParams) {
		sdk.userPay(context, payParams);
	}

	public String getMid(Context context) {
		return sdk.getMid(context);
	}

	public String getGid(Context context) {
		return sdk.getGid(context);
	}

	public String getSdkVer(Context context) {
		return sdk.getSdkVer(context);
	}

	public String getPid(Context context) {
		return sdk.getPid(context);
	}

	public String getPMid(Context context) {
		return sdk.getPMid(context);
	}

	/**
	 * Forwards an extension request with its JSON config; results come back through the wrapped
	 * IYMExtCallback.
	 */
	public void handle(Activity activity, JSONObject config,
			final IYMExtCallback callback) {
		sdk.handle(activity, config, wrapExtCallback(callback));
	}

	/**
	 * Switches on the action constant, for example ROLE_ACTION_LEVEL_UP (3) calls roleLevelUp; any
	 * value outside 1 to 5 has no case and is ignored without any error.
	 */
	public void submitRoleInfo(int action, HashMap<String, String> roleParams) {
		switch (action) {
		case IYMengSdkConst.ROLE_ACTION_ENTER_GAME:
			sdk.roleEnterGame(roleParams);
			break;
		case IYMengSdkConst.ROLE_ACTION_CREATE:
			sdk.roleCreate(roleParams);
			break;
		case IYMengSdkConst.ROLE_ACTION_LEVEL_UP:
			sdk.roleLevelUp(roleParams);
			break;
		case IYMengSdkConst.ROLE_ACTION_OFFLINE:
			sdk.roleOffline(roleParams);
			break;
		case IYMengSdkConst.ROLE_ACTION_CHANGE:
			sdk.roleChangeName(roleParams);
			break;
		}

	}

}
