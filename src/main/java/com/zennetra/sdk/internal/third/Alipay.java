/*
 * Runs an Alipay payment for a prepared order with the SDK's PayTask on a background thread,
 * because payV2 blocks until the user finishes. The raw result map is wrapped in AlipayResult and
 * tagged with the order id. The outcome then reaches the callback on the main thread: onSuccess
 * only for the success status, onFailed for any other status or any exception. AlipayRequest reads
 * the order id and prepay id from the server's JSON.
 */
package com.zennetra.sdk.internal.third;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.tasks.MainThread;
import com.zennetra.core.tasks.ThreadExecutor;

import java.util.Map;

import org.json.JSONObject;

public class Alipay implements ThirdPay {
    /**
     * Assigned on the worker thread at each pay() call. JoyoPay creates a new Alipay for every
     * payment, so calls do not share this field.
     */
    private AlipayRequest mAlipayRequest;

    @Override
    public void pay(Activity activity, PayRequest request, OnPayResultCallback callback) {
        ThreadExecutor.execute(() -> {
            try {
                // A request of any other type throws ClassCastException, which the catch block
                // reports as onFailed(-1, ...).
                mAlipayRequest = (AlipayRequest) request;

                PayTask alipay = new PayTask(activity);
                JoyoLogger.d("alipay request orderInfo:" + mAlipayRequest.mPrepayId);
                // mPrepayId is the order string passed to the SDK. The true argument is the SDK's
                // show-loading flag.
                Map<String, String> payResult = alipay.payV2(mAlipayRequest.mPrepayId, true);
                JoyoLogger.d("alipay 支付结果:" + payResult);
                AlipayResult alipayResult = new AlipayResult(payResult);
                alipayResult.orderId = mAlipayRequest.mOrderId;

                // Success means resultStatus equals ALIPAY_SUCCESS exactly. Any other status,
                // including a missing one, goes to onFailed with memo as the message.
                if (alipayResult.isPaySuccess()) {
                    // Posted to the UI thread because this code runs on the executor thread.
                    MainThread.runOnUiThread(() -> callback.onSuccess(alipayResult));
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    MainThread.runOnUiThread(()
                            -> callback.onFailed(alipayResult.getStatusCode(), alipayResult.memo));
                }
            } catch (Exception e) {
                // Any exception ends as onFailed with code -1 and the stack trace as the message.
                MainThread.runOnUiThread(() -> callback.onFailed(-1, Log.getStackTraceString(e)));
            }
        });
    }

    static class AlipayRequest implements PayRequest {
        public String mOrderId;
        public String mPrepayId;

        public AlipayRequest(JSONObject data) {
            // optString yields "" for a missing key, so these fields are never null.
            mOrderId = data.optString("order_id");
            mPrepayId = data.optString("prepay_id");
        }

        @Override
        public String toString() {
            return "AlipayRequest{" +
                    "mOrderId='" + mOrderId + '\'' +
                    ", mPrepayId='" + mPrepayId + '\'' +
                    '}';
        }
    }

    public static class AlipayResult implements PayResult {

        public static final String ALIPAY_SUCCESS = "9000";


        /**
         * 订单ID
         */
        public String orderId;
        public String resultStatus;
        public String result;
        public String memo;

        /**
         * A null map leaves every field null. Keys other than the three read here are ignored.
         */
        public AlipayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public int getStatusCode() {
            try {
                // Example: "123" gives 123, while null or "abc" gives -1.
                return Integer.parseInt(resultStatus);
            } catch (Exception e) {
                return -1;
            }
        }

        public boolean isPaySuccess() {
            // TextUtils.equals handles null, so a missing status is simply not success.
            return TextUtils.equals(resultStatus, ALIPAY_SUCCESS);
        }

        @Override
        public String toString() {
            return "AlipayResult{" +
                    "orderId='" + orderId + '\'' +
                    ", resultStatus='" + resultStatus + '\'' +
                    ", result='" + result + '\'' +
                    ", memo='" + memo + '\'' +
                    '}';
        }
    }
}
