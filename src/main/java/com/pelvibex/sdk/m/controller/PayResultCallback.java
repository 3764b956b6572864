/*
 * Relays the pay page's outcome to the SDK callback: success passes the result bundle on, while
 * failure and cancel are both reported as pay failures, cancel with a fixed message instead of the
 * given one.
 */
package com.pelvibex.sdk.m.controller;

import android.os.Bundle;

import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;
import com.pelvibex.sdk.open.utils.StringTable;

class PayResultCallback implements SdkResultCallback {
	private final PayOrderCallback orderCallback;

	PayResultCallback(PayOrderCallback payOrderCallback) {
		orderCallback = payOrderCallback;
	}

	@Override
	public void onSuccess(Bundle bundle) {
		orderCallback.manager.sdkCallback.onPaySuccess(bundle);
	}

	@Override
	public void onFail(String msg) {
		orderCallback.manager.sdkCallback.onPayFail(msg);
	}

	@Override
	public void onCancel(String msg) {
		orderCallback.manager.sdkCallback.onPayFail(StringTable.get(""));;
	}
}
