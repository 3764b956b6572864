/*
 * Callbacks for payment: order-creation results tagged with the ThirdPay platform they were made
 * for, so one view can tell platforms apart, and the result of an order query carrying a total.
 */
package com.zennetra.sdk.internal.mvp.view;

import com.zennetra.core.mvp.BaseView;
import com.zennetra.sdk.internal.third.ThirdPay;

import org.json.JSONObject;

public interface PayView extends BaseView {
    void onCreateOrderSuccess(ThirdPay.Platform thirdPay, JSONObject jsonObject);
    void onCreateOrderFailed(ThirdPay.Platform thirdPay,int code, String msg);
    void onCreateOrderError(ThirdPay.Platform thirdPay,Throwable t);
    void onQueryOrderSuccess(int totalPayDouNum);
    void onQueryOrderFailed(int error, String msg);
}
