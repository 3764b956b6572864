/*
 * Routes a game's SDK calls either to NewSdkManager (the methods ending in S) or to a
 * PlatformCore, choosing on each call through isNewSdk, which reads MConfigManager's new-login
 * flag for appContext. doInit must run first: it sets appContext, builds the HTTP clients, and
 * wraps the game's callback into sdkCallback, the wrapper that the SDK and pay paths report
 * through. Lifecycle events are forwarded only on the PlatformCore path, and an onCreate that
 * arrives before setPlatform is held and replayed there. Role events store role data in
 * GameInfoStore and post it to the server before any platform call. Payments on the PlatformCore
 * path go through server order creation (userPayM), and on the new SDK path through NewSdkManager.
 */
package com.pelvibex.sdk.m.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvibex.sdk.framework.http.HttpCallBack;
import com.pelvibex.sdk.framework.interfaces.ResultCallback;
import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;
import com.pelvibex.sdk.framework.pay.PayInfo;
import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.framework.utils.JsonUtil;
import com.pelvibex.sdk.framework.utils.ToastUtil;
import com.pelvibex.sdk.m.PelviBexSdk;
import com.pelvibex.sdk.m.PelviBexSdkCallback;
import com.pelvibex.sdk.m.confuse.config.GameInfoStore;
import com.pelvibex.sdk.m.confuse.sdk.NewSdkManager;
import com.pelvibex.sdk.m.confuse.user.SessionCleaner;
import com.pelvibex.sdk.m.http.GameHttpClient;
import com.pelvibex.sdk.m.http.LoginHttpClient;
import com.pelvibex.sdk.m.interfaces.MLoginCallback;
import com.pelvibex.sdk.m.interfaces.MsdkCallback;
import com.pelvibex.sdk.m.interfaces.MsdkInterface;
import com.pelvibex.sdk.m.model.MConfigManager;
import com.pelvibex.sdk.m.model.bean.MsdkBean;
import com.pelvibex.sdk.m.utils.LogUtil;
import com.pelvibex.sdk.m.utils.MViewUtil;
import com.pelvibex.sdk.m.utils.PageLauncher;
import com.pelvibex.sdk.m.views.MoneySelectDialog;
import com.pelvibex.sdk.open.utils.StringTable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager implements MsdkInterface {
	protected Context appContext;
	protected MsdkBean msdkConfig;
	/**
	 * Set when a logout succeeds. While it is true, userLogin is routed to userSwitch and the next
	 * switch success is reported to the game as a login. doInit clears it, and so does a
	 * successful switch.
	 */
	protected boolean switchingAccount = false;
    protected NewSdkManager sdkManager;
	protected PelviBexSdkCallback sdkCallback;
	private GameHttpClient gameHttp;
	private LoginHttpClient loginHttp;
	protected PlatformCore platformCore;
	protected HashMap<String, String> roleInfos;
	/**
	 * When true, a pay request whose amount equals the table value first shows MoneySelectDialog
	 * so the player can pick an amount.
	 */
	protected boolean moneySelectEnabled = true;
	
	/**
	 * Channel string sent with each server order in userPayM.
	 */
	protected String payChannel = StringTable.get("");
    
	// onCreate arrived before the platform was set; replayed in setPlatform
	private boolean platformPending = false;
	/**
	 * The savedInstanceState from the held onCreate; setPlatform clears it once it has been
	 * replayed.
	 */
	private Bundle pendingBundle = null;

	/**
	 * Returns a table string for a null or empty map; otherwise builds a JSONObject with one entry
	 * per key. A JSONException on one key is printed, that key is skipped and the loop goes on;
	 * under JSONObject.put, a null value leaves its key out.
	 */
	public static String mapToJson(HashMap<String, String> map) {
		if (map == null || map.isEmpty()) {
			return StringTable.get("");
		}

		Iterator<String> iterator = map.keySet().iterator();
		String key = StringTable.get("");
		JSONObject jObject = new JSONObject();
		while (iterator.hasNext()) {
			try {
				key = iterator.next();
				jObject.put(key, map.get(key));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jObject.toString();

	}

	public PlatformLogCore getPlatformLogCore() {
		return PelviBexSdk.getInstance().logCoreProvider.getPlatformLogCore();
	}

	@Override
	public void doExitGame(Context context) {
		// The in-app exit dialog is used unless the PlatformCore path is active and the config's
		// show-exit flag is 1; only in that case does the platform core handle exit. A dialog
		// failure reports nothing to the game.
		if (isNewSdk() || msdkConfig == null || msdkConfig.getShowExit() != 1) {
			MViewUtil.showAndoridExit(context, new ResultCallback() {

				@Override
				public void onSuccess() {
					sdkCallback.onExitGameSuccess();
				}

				@Override
				public void onFail(String msg) {
				}
			});
		} else {
			platformCore.mExitGame(context);
		}
	}

	@Override
	public void doInit(Context context, String appKey, PelviBexSdkCallback callback) {
		sendLog(StringTable.get(""));
		// Overwrites any context that onCreate stored earlier, and resets switchingAccount so that
		// a fresh init does not treat the next switch as a login.
		this.appContext = context;
		switchingAccount = false;
		gameHttp = new GameHttpClient(appContext);
		loginHttp = new LoginHttpClient(appContext);
		// This has to run before the init branches below, because their results are reported
		// through sdkCallback.
		wrapSdkCallback(callback);
		if (isNewSdk()) {
		    sendLog(StringTable.get(""));
			doInitS(context);
		} else {
		    sendLog(StringTable.get(""));
			platformCore.mInit(context);
		}

	}

	/**
	 * Registers init, logout and switch callbacks on the shared NewSdkManager instance. Logout
	 * success goes through the wrapper, which sets switchingAccount, and a cancelled logout
	 * reports nothing. Switch success is reshaped by buildLoginBundle, which also posts the login
	 * event.
	 */
	public synchronized void doInitS(Context context) {
		sdkManager = NewSdkManager.getInstance();
		String gameKey = GameInfoStore.getGameKey(context);
		sdkManager.init(context, gameKey, new ResultCallback() {
			@Override
			public void onFail(String msg) {
				sdkCallback.onInitFail(msg);
			}

			@Override
			public void onSuccess() {
				sdkCallback.onInitSuccess();
			}
		});
		sdkManager.setUserLogoutCallback(new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle info) {
				sdkCallback.onLogoutSuccess();
			}

			@Override
			public void onFail(String msg) {
				sdkCallback.onLogoutFail(msg);
			}

			@Override
			public void onCancel(String msg) {
			}
		});
		sdkManager.setUserSwitchCallback(new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle info) {
				buildLoginBundle(info, new MsdkCallback() {

					@Override
					public void onSuccess(Bundle bundle) {
						sdkCallback.onUserSwitchSuccess(bundle);
					}

					@Override
					public void onFail(String msg) {
						sdkCallback.onUserSwitchFail(msg);
					}
				});

			}

			@Override
			public void onFail(String msg) {
				sdkCallback.onUserSwitchFail(msg);
			}

			@Override
			public void onCancel(String msg) {
				sdkCallback.onUserSwitchFail(StringTable.get(""));
			}
		});
	}

	/**
	 * Runs doInitS first if it has not run yet. Exit failure and exit cancel both report
	 * onExitGameFail without a message.
	 */
	public void exitGameS(Context context) {
		if (sdkManager == null) {
			doInitS(context);
		}
		sdkManager.userExit(context, new SdkResultCallback() {

			@Override
			public void onSuccess(Bundle info) {
				sdkCallback.onExitGameSuccess();
			}

			@Override
			public void onFail(String msg) {
				sdkCallback.onExitGameFail();
			}

			@Override
			public void onCancel(String msg) {
				sdkCallback.onExitGameFail();
			}
		});
	}

	/**
	 * Since sdkCallback is the wrapper, a switch made after a logout still reaches the game as a
	 * login.
	 */
	public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
		if (isSwitch) {
			sdkCallback.onUserSwitchSuccess(bundle);
		} else {
			sdkCallback.onLoginSuccess(bundle);
		}
	}

	/**
	 * A cancel is reported as a failure with a fixed message, not as a separate event.
	 */
	public void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
		if (isSwitch) {
			sdkCallback.onUserSwitchFail(StringTable.get(""));
		} else {
			sdkCallback.onLoginFail(StringTable.get(""));
		}
	}

	public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
		if (isSwitch) {
			sdkCallback.onUserSwitchFail(msg);
		} else {
			sdkCallback.onLoginFail(msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sendLog(StringTable.get(""));
		// All lifecycle forwarding below follows this pattern: the call is logged, then passed to
		// the platform core only when the new SDK is off. On the new SDK path these events are
		// dropped.
		if (!isNewSdk()) {
			platformCore.mOnActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnConfigurationChanged(newConfig);
		}
	}

	/**
	 * Only fills appContext if doInit has not set it. On the PlatformCore path with no core yet,
	 * the call is held for setPlatform; a second early onCreate overwrites the held bundle, so
	 * only the latest one is replayed.
	 */
	public void onCreate(Context context, Bundle savedInstanceState) {
	    sendLog(StringTable.get(""));
		if (appContext == null) {
			appContext = context;
		}

		if (!isNewSdk()) {
			if (platformCore != null) {
				platformCore.mOnCreate(context, savedInstanceState);
			} else {
				platformPending = true;
				pendingBundle = savedInstanceState;
			}
		}
	}

	@Override
	public void onDestroy() {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnDestroy();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnNewIntent(intent);
		}
	}

	@Override
	public void onPause() {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnPause();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onRestart() {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnRestart();
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onResume() {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart() {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnStart();
		}
	}

	@Override
	public void onStop() {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnStop();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
        sendLog(StringTable.get(""));
		if (!isNewSdk()) {
			platformCore.mOnWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void openUserNameAuth(Context context, boolean lastEditStatus) {
		// Does nothing on the new SDK path.
		if (!isNewSdk()) {
			platformCore.mOpenUserNameAuth(context, lastEditStatus);
		}

	}

	/**
	 * Posts a fixed event through gameHttp, which doInit creates. buildLoginBundle calls this on
	 * each new-SDK login or switch success.
	 */
	public void postEventPlatformLoginSuccess() {
		gameHttp.postEvent(StringTable.get(""));
	}

	@Override
	public void roleChangeName(HashMap<String, String> roleInfos) {
		sendLog(StringTable.get(""));
		// Each role method keeps the latest map in roleInfos, writes its fields to GameInfoStore
		// and posts it as a role event before any platform-core call.
		this.roleInfos = roleInfos;
		updateRoleInfos(roleInfos);
		reportRoleInfo(StringTable.get(""), roleInfos);
		if (!isNewSdk()) {
			platformCore.mRoleUpdate(roleInfos);
		}
	}

	@Override
	public void roleCreate(HashMap<String, String> roleInfos) {
		sendLog(StringTable.get(""));
		this.roleInfos = roleInfos;
		updateRoleInfos(roleInfos);
		reportRoleInfo(StringTable.get(""), roleInfos);

		// Create, enter and level-up stop here with a toast when this field is empty, so the
		// platform core never sees them; the local store and the server report have already run by
		// then.
		if (TextUtils.isEmpty(roleInfos.get(StringTable.get("")))) {
			ToastUtil.showToast(appContext, StringTable.get(""));
			return;
		}

		if (!isNewSdk()) {
			platformCore.mRoleCreate(roleInfos);
		}
	}

	@Override
	public void roleEnterGame(HashMap<String, String> roleInfos) {
		sendLog(StringTable.get(""));
		this.roleInfos = roleInfos;
		updateRoleInfos(roleInfos);
		reportRoleInfo(StringTable.get(""), roleInfos);
		if (TextUtils.isEmpty(roleInfos.get(StringTable.get("")))) {
			ToastUtil.showToast(appContext, StringTable.get(""));
			return;
		}

		if (!isNewSdk()) {
			platformCore.mRoleEnterGame(roleInfos);
		}
	}

	@Override
	public void roleLevelUp(HashMap<String, String> roleInfos) {
		sendLog(StringTable.get(""));
		this.roleInfos = roleInfos;
		updateRoleInfos(roleInfos);
		reportRoleInfo(StringTable.get(""), roleInfos);
		if (TextUtils.isEmpty(roleInfos.get(StringTable.get("")))) {
			ToastUtil.showToast(appContext, StringTable.get(""));
			return;
		}

		if (!isNewSdk()) {
			platformCore.mRoleUpgrade(roleInfos);
		}
	}

	public void roleOffline(HashMap<String, String> roleInfos) {
		sendLog(StringTable.get(""));
		this.roleInfos = roleInfos;
		updateRoleInfos(roleInfos);
		reportRoleInfo(StringTable.get(""), roleInfos);
		if (!isNewSdk()) {
			platformCore.mRoleOffline(roleInfos);
		}
	}

	/**
	 * Throws ClassCastException unless the context is an Activity.
	 */
	public void runOnUiThread(final Context context, Runnable r) {
		((Activity) context).runOnUiThread(r);
	}

	public void sendLog(String log) {
		LogUtil.e(StringTable.get(""), log);
	}
	
	@Override
	public void serverSelect(HashMap<String, String> server) {
		// Only logs; the server choice is not forwarded to either path.
		sendLog(StringTable.get(""));
	}

	/**
	 * Replays a held onCreate using appContext rather than the earlier context argument, then
	 * clears the pending state so the replay happens only once.
	 */
	public void setPlatform(PlatformCore platformCore, Context activity) {
		this.platformCore = platformCore;
		if (platformPending) {
			platformCore.mOnCreate(appContext, pendingBundle);
			platformPending = false;
			pendingBundle = null;
		}
	}

	/**
	 * A null map is ignored. Otherwise nine role fields are written to GameInfoStore, and any key
	 * that is absent passes null.
	 */
	public void updateRoleInfos(HashMap<String, String> roleInfos) {
		if (roleInfos != null) {
			GameInfoStore.setRoleId(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRoleName(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRoleLevel(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRoleServerId(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRoleServerName(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRoleVip(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRolePartyName(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRoleBalance(appContext, roleInfos.get(StringTable.get("")));
			GameInfoStore.setRoleExtra(appContext, roleInfos.get(StringTable.get("")));
		}
	}

	@Override
	public void userLogin(Context context) {
	    sendLog(StringTable.get(""));
		// After a logout, login is handled as a switch, whose result the wrapper turns back into a
		// login. A null context only logs and returns, with no callback to the game; the switch
		// branch does not make this check.
		if (!switchingAccount) {
			if (context == null) {
			    sendLog(StringTable.get(""));
				return;
			}

			if (isNewSdk()) {
                sendLog(StringTable.get(""));
				userLoginS(context);
			}  else {
			    sendLog(StringTable.get(""));
				platformCore.mUserLogin(context);
			}
		} else {
			userSwitch(context);
		}
	}

	/**
	 * Runs doInitS if needed, then logs in through NewSdkManager. Success is reshaped by
	 * buildLoginBundle, and a cancel becomes a login failure with a fixed message.
	 */
	public void userLoginS(Context context) {
		if (sdkManager == null) {
			doInitS(context);
		}
		sdkManager.userLogin(context, new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle info) {
				buildLoginBundle(info, new MsdkCallback() {
					@Override
					public void onFail(String msg) {
						sdkCallback.onLoginFail(msg);
					}

					@Override
					public void onSuccess(Bundle bundle) {
						sdkCallback.onLoginSuccess(bundle);
					}
				});
			}

			@Override
			public void onFail(String msg) {
				sdkCallback.onLoginFail(msg);
			}

			@Override
			public void onCancel(String msg) {
				sdkCallback.onLoginFail(StringTable.get(""));
			}
		});
	}

    public void openUserNameAuth4S(Context context, boolean lastEditStatus) {}
    
	@Override
	public void userLogout(Context context) {
	    sendLog(StringTable.get(""));
		// On the new SDK path no SDK call is made, but the wrapper's logout success still sets
		// switchingAccount and clears the session.
		if (!isNewSdk()) {
			platformCore.mUserLogout(context);
		} else {
			sdkCallback.onLogoutSuccess();
		}
	}

	@Override
	public void userPay(Context context, HashMap<String, String> payParams) {
		sendLog(StringTable.get(""));
		// A null map fails at once. When the amount equals the table value and selection is
		// enabled, the dialog's confirm swaps in the chosen money and calls userPay again. If that
		// money also equals the table value, the dialog simply shows again.
		if (payParams != null) {
			String amountString = payParams.get(StringTable.get(""));
			if (StringTable.get("").equals(amountString) && moneySelectEnabled) {
				MoneySelectDialog dialog = new MoneySelectDialog(context);
				dialog.setMoneyCallback(new MoneySelectDialog.MoneyCallback() {
					@Override
					public void onConfirm(String money) {
						payParams.remove(StringTable.get(""));
						payParams.put(StringTable.get(""), money);
						userPay(context, payParams);
					}

					@Override
					public void onCancel() {
						sdkCallback.onPayFail(StringTable.get(""));
					}
				});
				dialog.show();
			} else {
				// 充值流程
				if (!isOldSdk() && !isNewSdk()) {
					// isOldSdk is false here, so this branch runs exactly when the new SDK is off
					// and creates a server order; otherwise userPayS pays through NewSdkManager.
					sendLog(StringTable.get(""));
					userPayM(payParams);
				} else {
					sendLog(StringTable.get(""));
					userPayS(context, payParams);
				}

			}
		} else {
			sdkCallback.onPayFail(StringTable.get(""));
		}
	}

	/**
	 * Creates a server order on payChannel, and PayOrderCallback takes the reply and continues the
	 * payment. PayDialogCallback also re-enters here with the same map after a confirmation, which
	 * sends a fresh order request.
	 */
	public void userPayM(HashMap<String, String> payParams) {
		gameHttp.createOrder(payParams, payChannel, true, new PayOrderCallback(this, payParams));
	}

	/**
	 * Builds a PayInfo from the request map and pays through NewSdkManager. The extra value is
	 * captured before the call so the success bundle carries it back to the game, and a cancel
	 * becomes a pay failure with a fixed message.
	 */
	public void userPayS(Context context, HashMap<String, String> payParams) {
		if (sdkManager == null) {
			doInitS(context);
		}
		final String extra = payParams.get(StringTable.get(""));
		PayInfo payInfo = new PayInfo();
		payInfo.setProductId(payParams.get(StringTable.get("")));
		payInfo.setProductName(payParams.get(StringTable.get("")));
		payInfo.setProductDesc(payParams.get(StringTable.get("")));
		payInfo.setAmount(payParams.get(StringTable.get("")));
		payInfo.setServerId(payParams.get(StringTable.get("")));
		payInfo.setRoleId(payParams.get(StringTable.get("")));
		payInfo.setRoleName(payParams.get(StringTable.get("")));
		payInfo.setRoleLevel(payParams.get(StringTable.get("")));
		payInfo.setExtraInfo(payParams.get(StringTable.get("")));
		sdkManager.userPay(context, payInfo, new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle info) {
				info.putString(StringTable.get(""), extra);
				sdkCallback.onPaySuccess(info);
			}

			@Override
			public void onFail(String msg) {
				sdkCallback.onPayFail(msg);
			}

			@Override
			public void onCancel(String msg) {
				sdkCallback.onPayFail(StringTable.get(""));
			}
		});
	}

	@Override
	public void userSwitch(Context context) {
		// Called directly, or from userLogin while switchingAccount is set.
		sendLog(StringTable.get(""));
		if (isNewSdk()) {
			userSwitchS(context);
		} else {
			platformCore.mUserSwitch(context);
		}
	}

	/**
	 * Uses the same callback shape as the switch callback registered in doInitS: success is
	 * reshaped by buildLoginBundle, and a cancel is reported with a fixed failure message.
	 */
	public void userSwitchS(Context context) {
		if (sdkManager == null) {
			doInitS(context);
		}
		sdkManager.userSwitch(context, new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle info) {
				buildLoginBundle(info, new MsdkCallback() {

					@Override
					public void onSuccess(Bundle bundle) {
						sdkCallback.onUserSwitchSuccess(bundle);
					}

					@Override
					public void onFail(String msg) {
						sdkCallback.onUserSwitchFail(msg);
					}
				});

			}

			@Override
			public void onFail(String msg) {
				sdkCallback.onUserSwitchFail(msg);
			}

			@Override
			public void onCancel(String msg) {
				sdkCallback.onUserSwitchFail(StringTable.get(""));
			}
		});
	}

	private void reportRoleInfo(String type, HashMap<String, String> roleInfos) {
		// The trimmed map is the same object that the platform-core role calls receive next.
		CommonUtil.mapToMapTrim(roleInfos);
		gameHttp.postRoleEvent(type, roleInfos, false);
	}

	/**
	 * Most methods forward unchanged; the logout and switch methods carry the switchingAccount
	 * state. After a logout, the next switch success clears the flag and is reported as a login. A
	 * switch failure is reported as a login failure and leaves the flag set, so a later switch
	 * still counts as a login.
	 */
	private void wrapSdkCallback(final PelviBexSdkCallback callback) {
		sdkCallback = new PelviBexSdkCallback() {
			@Override
			public void onInitSuccess() {
				callback.onInitSuccess();
			}

			@Override
			public void onInitFail(String msg) {
				callback.onInitFail(msg);
			}

			@Override
			public void onLoginSuccess(Bundle info) {
			    callback.onLoginSuccess(info);
			}

			@Override
			public void onLoginFail(String msg) {
				callback.onLoginFail(msg);
			}

			@Override
			public void onPaySuccess(Bundle info) {
				callback.onPaySuccess(info);
			}

			@Override
			public void onPayFail(String msg) {
				callback.onPayFail(msg);
			}

			@Override
			public void onLogoutSuccess() {
				// The flag is set before the game is told, so a userLogin call the game makes in
				// response already goes through userSwitch.
				switchingAccount = true;
				SessionCleaner.clear();
				callback.onLogoutSuccess();
			}

			@Override
			public void onLogoutFail(String msg) {
				callback.onLogoutFail(msg);
			}

			@Override
			public void onUserSwitchSuccess(Bundle info) {
				// after a logout the next switch result is reported as a login
				if (switchingAccount) {
					switchingAccount = false;
					callback.onLoginSuccess(info);
				} else {
					callback.onUserSwitchSuccess(info);
				}
			}

			@Override
			public void onUserSwitchFail(String msg) {
				if (switchingAccount) {
					callback.onLoginFail(msg);
				} else {
					callback.onUserSwitchFail(msg);
				}
			}

			@Override
			public void onExitGameSuccess() {
				callback.onExitGameSuccess();
			}

			@Override
			public void onExitGameFail() {
				callback.onExitGameFail();
			}
		};
	}

	/**
	 * Posts the login event first, then copies fields into a new bundle. One string is always
	 * copied (null if its key is absent), one boolean and one string only when their key is
	 * present, and two strings only when the key is present and the lookup is non-empty. The
	 * method always ends in callback.onSuccess.
	 */
	private void buildLoginBundle(Bundle bundle, final MsdkCallback callback) {
		postEventPlatformLoginSuccess();
		
		Bundle loginBundle = new Bundle();
		loginBundle.putString(StringTable.get(""), bundle.getString(StringTable.get("")));
		if (bundle.containsKey(StringTable.get(""))) {
			loginBundle.putBoolean(StringTable.get(""), bundle.getBoolean(StringTable.get("")));
		}
		if (bundle.containsKey(StringTable.get(""))) {
			loginBundle.putString(StringTable.get(""), bundle.getString(StringTable.get("")));
		}
		if (bundle.containsKey(StringTable.get("")) && !TextUtils.isEmpty(bundle.getString(StringTable.get(""), StringTable.get("")))) {
			loginBundle.putString(StringTable.get(""), bundle.getString(StringTable.get("")));
		}
		if (bundle.containsKey(StringTable.get("")) && !TextUtils.isEmpty(bundle.getString(StringTable.get(""), StringTable.get("")))) {
			loginBundle.putString(StringTable.get(""), bundle.getString(StringTable.get("")));
		}
		
		callback.onSuccess(loginBundle);
	}

	/**
	 * Fixed false in this class, so userPay's choice rests on isNewSdk alone; the method is public
	 * and not final, so a subclass can override it.
	 */
	public boolean isOldSdk() {
		return false;
	}

	/**
	 * Reads the flag from MConfigManager on every call, once for the log and once for the result,
	 * so a change to the stored flag switches paths between calls. The appContext passed in is
	 * null until doInit or onCreate sets it.
	 */
	public boolean isNewSdk() {
		sendLog(StringTable.get("")+MConfigManager.getIsNewLogin(appContext));
		return MConfigManager.getIsNewLogin(appContext);
	}

	

	/**
	 * Posts login data through loginHttp, parses the reply and reports to the caller's
	 * MLoginCallback rather than to sdkCallback. If the parsed info holds a money JSON string, a
	 * page is launched with its min value, and editing is allowed unless max equals the table
	 * value. A bad money JSON is printed and skipped, and the reply still succeeds with two
	 * strings and one boolean copied from the info.
	 */
	public void mLoginSuccess(String postData, final MLoginCallback callback) {
		LogUtil.debug(StringTable.get("")+postData);

		loginHttp.postLoginData(postData, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				loginHttp.parseLoginResult(response, new MsdkCallback() {

					@Override
					public void onFail(String msg) {
						callback.onFail(msg);
					}

					@Override
					public void onSuccess(Bundle info) {
						LogUtil.debug(StringTable.get("")+info);
						String moneyString = info.getString(StringTable.get(""));
						if (!TextUtils.isEmpty(moneyString)) {
							JSONObject moneyJson;
							try {
								moneyJson = new JSONObject(moneyString);
								String min = JsonUtil.getString(moneyJson, StringTable.get(""));
								String max = JsonUtil.getString(moneyJson, StringTable.get(""));
								boolean canEdit = !(StringTable.get("").equals(max));
								PageLauncher.launch(appContext, min, canEdit, true, null);
							} catch (Exception e) {
							    e.printStackTrace();
							}
						}
						Bundle cBundle = new Bundle();
						cBundle.putString(StringTable.get(""), info.getString(StringTable.get("")));
						cBundle.putString(StringTable.get(""), info.getString(StringTable.get("")));
						cBundle.putBoolean(StringTable.get(""), info.getBoolean(StringTable.get("")));
						LogUtil.debug(StringTable.get("")+cBundle);
						callback.onSuccess(cBundle);
					}

				});
			}

			@Override
			public void onFail(int statusCode, String error_msg) {
				callback.onFail(error_msg);
			}

		});
	}
	
}
