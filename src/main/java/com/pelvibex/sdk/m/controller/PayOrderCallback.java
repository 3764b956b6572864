/*
 * Handles the server's reply to an order-creation request started by PlatformManager.userPayM. A
 * code of 200 with a data object either hands off to PayConfirmChecker, or builds a PayInfo from
 * the request parameters plus the returned order fields. That PayInfo is stored on
 * ControllerManager, and payment then goes through the platform core, or through a pay page when
 * the decoded extra info is non-empty. Every other outcome ends in onPayFail on the manager's SDK
 * callback. The manager and params fields are package-visible so PayDialogCallback and
 * PayResultCallback can reach them.
 */
package com.pelvibex.sdk.m.controller;

import android.text.TextUtils;
import android.util.Base64;

import com.pelvibex.sdk.framework.http.HttpCallBack;
import com.pelvibex.sdk.framework.pay.PayInfo;
import com.pelvibex.sdk.m.confuse.user.PayConfirmChecker;
import com.pelvibex.sdk.m.utils.PageLauncher;
import com.pelvibex.sdk.open.utils.StringTable;

import java.util.HashMap;

import org.json.JSONObject;

class PayOrderCallback implements HttpCallBack {

	final PlatformManager manager;
	/**
	 * The caller's pay parameters, kept so a confirmation can resubmit them; on the platform-core
	 * branch below they are also changed in place by adding the order id and callback info.
	 */
	final HashMap params;

	PayOrderCallback(PlatformManager platformManager, HashMap hashMap) {
		manager = platformManager;
		params = hashMap;
	}

	@Override
	public void onFail(int statusCode, String error_msg) {
		manager.sdkCallback.onPayFail(error_msg);
	}

	@Override
	public void onSuccess(String resp) {
		try {
			JSONObject jsonObject = new JSONObject(resp);
			int code = jsonObject.optInt(StringTable.get(""));
			String message = jsonObject.optString(StringTable.get(""));
			if (code == 200) {
				JSONObject data = jsonObject.optJSONObject(StringTable.get(""));
				if (data != null) {
					if (PayConfirmChecker.checkPayConfirm(manager.appContext, data, new PayDialogCallback(this))) {
						// handled by the checker; its callback retries or fails the order
						return;
					}
					String orderId = data.optString(StringTable.get(""));
					String callbackInfo = data.optString(StringTable.get(""));
					String otherInfo = data.optString(StringTable.get(""));
					String infoMap = StringTable.get("");
					if (!TextUtils.isEmpty(otherInfo)) {
						// The Base64 text is decoded into a string, and a non-empty result sends
						// payment to the pay page instead of the platform core.
						infoMap = new String(Base64.decode(otherInfo.getBytes(), Base64.DEFAULT));
					}
					PayInfo payInfo = new PayInfo();
					payInfo.setProductId((String) params.get(StringTable.get("")));
					payInfo.setProductName((String) params.get(StringTable.get("")));
					payInfo.setProductDesc((String) params.get(StringTable.get("")));
					payInfo.setAmount((String) params.get(StringTable.get("")));
					payInfo.setServerId((String) params.get(StringTable.get("")));
					payInfo.setRoleId((String) params.get(StringTable.get("")));
					payInfo.setRoleName((String) params.get(StringTable.get("")));
					payInfo.setRoleLevel((String) params.get(StringTable.get("")));
					payInfo.setExtraInfo((String) params.get(StringTable.get("")));
					payInfo.setOrderId(orderId);
					payInfo.setCallbackInfo(callbackInfo);
					payInfo.setPayType(StringTable.get(""));
					ControllerManager.getInstance().setPayInfo(payInfo);

					if (TextUtils.isEmpty(infoMap)) {
						params.put(StringTable.get(""), orderId);
						params.put(StringTable.get(""), callbackInfo);
						//调原Sdk支付
						manager.platformCore.mUserPay(manager.appContext, params);
					} else {
						PageLauncher.launchPay(manager.appContext, infoMap, payInfo, new PayResultCallback(this));
					}
				} else {
					manager.sdkCallback.onPayFail(StringTable.get(""));
				}
			} else {
				manager.sdkCallback.onPayFail(message);
			}
		} catch (Exception e) {
			// Any parse or cast failure, including a non-String value in params, is printed and
			// becomes a pay failure.
			e.printStackTrace();
			manager.sdkCallback.onPayFail(StringTable.get(""));
		}
	}
}
