/*
 * Drives payment requests for a third-party platform: creating a prepay order, querying an order's
 * state, and reporting a client-side payment failure. The calls go through static PayModel methods
 * rather than the presenter's model instance. Loading is toggled directly on the view in onStart
 * and onComplete. Order creation and state queries map replies onto view callbacks, while failure
 * reporting only logs and never touches the view.
 */
package com.zennetra.sdk.internal.mvp.presenter;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.sdk.internal.mvp.model.PayModel;
import com.zennetra.sdk.internal.mvp.view.PayView;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.third.ThirdPay;

import org.json.JSONObject;

public class PayPresenter extends BasePresenter<PayView, PayModel> {

    public PayPresenter() {

    }


    /**
     * 创建支付订单
     */
    public void payPrepayCreate(ThirdPay.Platform platform, String orderId, String productId, boolean useSandbox) {
        // platform is passed back with every result, so the view knows which payment flow a reply
        // belongs to.
        PayModel.payPrepayCreate(platform, orderId, productId, useSandbox, new OnRequestCallback<JSONObject>() {
            @Override
            public void onStart() {
                JoyoLogger.d("payPrepayCreate:onStart");
                getView().showLoading();
            }

            @Override
            public void onSuccess(JSONObject json) {
                JoyoLogger.d("payPrepayCreate:onSuccess:%s", json == null ? "null" : json.toString());
                // A null body on success is reported as a failure with code -1 and a fixed message
                // instead of being passed on.
                if (json == null) {
                    JoyoLogger.d("payPrepayCreate:onSuccess 返回为空，可能该订单已经处理过了，待排查");
                    getView().onCreateOrderFailed(platform, -1, "请求失败，请稍候再试");
                    return;
                }
                getView().onCreateOrderSuccess(platform, json);
            }

            @Override
            public void onFailed(int code, String message) {
                JoyoLogger.d("payPrepayCreate:onFailed:code=%d,message=%s", code, message);
                getView().onCreateOrderFailed(platform, code, message);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "payPrepayCreate is error");
                getView().onCreateOrderError(platform, throwable);
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("payPrepayCreate:onComplete");
                getView().hideLoading();
            }
        });
    }

    /**
     * 查询订单支付状态
     */
    public void orderStateQuery(String orderId, String sessionId) {
        PayModel.orderStateQuery(orderId, sessionId, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                getView().showLoading();
            }

            @Override
            public void onSuccess(JSONObject json) {
                JoyoLogger.d("orderStateQuery: onSuccess = %s", json);
                if (json == null) {
                    getView().onQueryOrderFailed(-1, "请求失败，请稍候再试");
                    return;
                }
                // A missing state reads as 0 and falls to the failure branch, with 0 as the code.
                // States 198, 199 and 200 all count as success, and the exact value is passed to
                // the view.
                final int orderState = json.optInt("state");
                switch (orderState) {
                    case 198:
                    case 199:
                    case 200:
                        getView().onQueryOrderSuccess(orderState);
                        break;
                    default:
                        getView().onQueryOrderFailed(orderState, "支付失败，请稍候再次查询");
                        break;
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                JoyoLogger.d("orderStateQuery: onFailed = %d, %s", errorCode, errorMsg);
                getView().onQueryOrderFailed(errorCode, errorMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "orderStateQuery: onError");
                // Transport errors also go through onQueryOrderFailed, with -1, so the view
                // handles every query failure in one place.
                getView().onQueryOrderFailed(-1, "请求失败，请稍候再试");
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }

    /**
     * 发送订单支付失败信息
     */
    public void orderFail(ThirdPay.Platform platform, String orderId, String productId, int code, String msg) {
        // Every callback here only logs, so the outcome of reporting the failure never reaches the
        // view or the caller.
        PayModel.orderFailed(platform, orderId, productId, code, msg, new OnRequestCallback<JSONObject>() {

            @Override
            public void onStart() {
                JoyoLogger.d("order failed onStart");
            }

            @Override
            public void onSuccess(JSONObject json) {
                JoyoLogger.d("order failed onSuccess:%s", json);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                JoyoLogger.e("order failed onFailed:code = %d, message = %s", errorCode, errorMsg);
            }

            @Override
            public void onError(Throwable throwable) {
                JoyoLogger.e(throwable, "order failed onError");
            }

            @Override
            public void onComplete() {
                JoyoLogger.d("order failed onComplete");
            }
        });
    }
}
