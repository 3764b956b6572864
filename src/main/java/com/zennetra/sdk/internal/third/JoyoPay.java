/*
 * Entry point for payments. pay() turns the server's prepay JSON into the request type for the
 * platform, picks the matching ThirdPay, and delegates to it. Both lookups switch on the same
 * Platform, so each request reaches the implementation that casts it to its own class. WeChat and
 * WeChat H5 use shared singletons, while Alipay gets a new instance on every call.
 */
package com.zennetra.sdk.internal.third;

import android.app.Activity;

import com.zennetra.core.logger.JoyoLogger;

import org.json.JSONObject;

/**
 * 支付管理类，通过 JoyoPay.get() 获取支付实例
 * 通过 pay 方法进行支付
 */
public class JoyoPay {

    private JoyoPay() {
    }

    public static JoyoPay get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final JoyoPay INSTANCE = new JoyoPay();
    }

    public void pay(ThirdPay.Platform platform, Activity activity, JSONObject prepayData,
                    ThirdPay.OnPayResultCallback callback) {
        ThirdPay.PayRequest payRequest = getPayRequest(platform, prepayData);
        ThirdPay thirdPay = getPaymentByPlatform(platform);
        thirdPay.pay(activity, payRequest, callback);
    }

    private ThirdPay getPaymentByPlatform(ThirdPay.Platform platform) {
        ThirdPay thirdPay = null;
        // These cases must match getPayRequest, so that each payer receives the request class it
        // casts to.
        switch (platform) {
            case WECHAT:
                thirdPay = WeChatPay.get();
                break;
            case ALIPAY:
                thirdPay = new Alipay();
                break;
            case WECHAT_H5:
                thirdPay = WeChatH5Pay.get();
                break;
            default:
                break;
        }
        JoyoLogger.d("当前的支付方式：" + thirdPay);
        return thirdPay;
    }

    private ThirdPay.PayRequest getPayRequest(ThirdPay.Platform platform, JSONObject prepayData) {
        ThirdPay.PayRequest request = null;
        // Each request type reads its own keys from prepayData, e.g. ALIPAY reads order_id and
        // prepay_id.
        switch (platform) {
            case WECHAT:
                request = new WeChatPay.WeChatPayRequest(prepayData);
                break;
            case ALIPAY:
                request = new Alipay.AlipayRequest(prepayData);
                break;
            case WECHAT_H5:
                request = new WeChatH5Pay.WeChatH5PayRequest(prepayData);
                break;
            default:
                break;
        }
        JoyoLogger.d("当前的支付请求：" + request);
        return request;
    }
}
