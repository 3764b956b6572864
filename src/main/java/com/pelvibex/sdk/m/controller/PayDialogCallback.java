/*
 * Turns a pay-confirmation dialog's result into the next pay step: success resubmits the held
 * order parameters through userPayM, and failure reports the message as a pay failure.
 */
package com.pelvibex.sdk.m.controller;

import com.pelvibex.sdk.framework.interfaces.DialogCallback;

class PayDialogCallback implements DialogCallback {
	private final PayOrderCallback orderCallback;

	PayDialogCallback(PayOrderCallback payOrderCallback) {
		orderCallback = payOrderCallback;
	}

	@Override
	public void onFail(String msg) {
		orderCallback.manager.sdkCallback.onPayFail(msg);
	}

	@Override
	public void onSuccess(String params) {
		orderCallback.manager.userPayM(orderCallback.params);
	}
}
