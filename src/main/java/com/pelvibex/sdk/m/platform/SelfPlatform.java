/*
 * Adapts PlatformCore by routing each m-prefixed entry point to the matching S-suffixed base
 * method. Pause, resume, stop and destroy first let the base class run, then forward to
 * accountManager. Logout does no work of its own and reports success through the platform callback
 * straight away. isOldSdk always returns true.
 */
package com.pelvibex.sdk.m.platform;

import android.content.Context;

import com.pelvibex.sdk.m.controller.PlatformCore;
import com.pelvibex.sdk.open.utils.StringTable;

public class SelfPlatform extends PlatformCore {

	@Override
	public void mInit(Context context) {
		doInitS(context);
	}

	@Override
	public void mUserLogin(Context context) {
		userLoginS(context);
	}

	@Override
	public void mUserSwitch(Context context) {
		userSwitchS(context);
	}

	@Override
	public void mUserLogout(Context context) {
		getPlatformCallBack().onLogoutSuccess();
	}

	@Override
	public void mOpenUserNameAuth(Context context, boolean onlyCheck) {
		openUserNameAuth4S(context, onlyCheck);
	}

	@Override
	public void mExitGame(Context context) {
		exitGameS(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// On destroy, the log is sent after the base cleanup but before accountManager is torn
		// down with hostContext.
		sendLog(StringTable.get(""));
		accountManager.onDestroy(hostContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		accountManager.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		accountManager.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		accountManager.onStop();
	}

	@Override
	public boolean isOldSdk(){
		return true;
	}
}
