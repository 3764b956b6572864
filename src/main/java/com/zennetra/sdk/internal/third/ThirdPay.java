/*
 * The contract that each payment channel implements: pay() takes an Activity, a request and a
 * three-way callback. Platform tags each channel with a fixed int code. PayRequest and PayResult
 * are empty marker interfaces that each implementation casts to its own class.
 */
package com.zennetra.sdk.internal.third;

import android.app.Activity;

/**
 * 支付接口
 */
public interface ThirdPay {

    enum Platform {

        /**
         * 支付宝支付
         */
        ALIPAY(101),

        /**
         * 微信支付
         */
        WECHAT(102),

        /**
         * 苹果支付
         */
        APPLE(103),

        /**
         * 微信H5支付
         */
        WECHAT_H5(109);

        private final int mPlatform;

        Platform(int platform) {
            mPlatform = platform;
        }

        public int getPlatform() {
            return mPlatform;
        }
    }

    int PAY_FAILED_ARGS_ERROR = 4001;

    /**
     * 支付
     *
     * @param activity 发起支付的Activity
     * @param request  支付请求参数
     * @param callback 支付回调
     */
    void pay(Activity activity, PayRequest request, OnPayResultCallback callback);

    /**
     * 支付请求参数
     */
    interface PayRequest {
    }

    /**
     * 支付结果
     */
    interface PayResult {
    }

    /**
     * 支付回调
     */
    interface OnPayResultCallback {

        void onSuccess(PayResult payResult);

        void onFailed(int code, String message);

        /**
         * WeChatH5Pay forwards user cancels here, while Alipay reports every non-success result
         * through onFailed.
         */
        void onCanceled();
    }
}
