/*
 * Starts a WeChat H5 payment by opening JoyoWXH5PayActivity with the request's web and app links.
 * pay() stores the caller's callback on the singleton. The outcome later arrives through
 * mInternalWeChatH5PayResultCallback, which forwards failures and cancels to that stored callback
 * and logs the order id on success. Because this state lives on a shared singleton, a second pay()
 * replaces the callback of a payment still in progress. isWeChatInstalled checks for the app
 * package independently of paying.
 */
package com.zennetra.sdk.internal.third;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.mvp.JoyoWXH5PayActivity;

import org.json.JSONObject;

/**
 * 微信 H5 支付
 */
public class WeChatH5Pay implements ThirdPay {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WeChatH5PayRequest mWeChatPayRequest;

    private OnPayResultCallback mOnPayResultCallback;

    private WeChatH5Pay() {
    }

    private static class Holder {
        private static final WeChatH5Pay INSTANCE = new WeChatH5Pay();
    }

    public static WeChatH5Pay get() {
        return Holder.INSTANCE;
    }

    @Override
    public void pay(Activity activity, PayRequest request, OnPayResultCallback callback) {
        // Stored before the try block, so the internal callback can reach it once the page is
        // open.
        mOnPayResultCallback = callback;
        try {
            // A wrong request type throws ClassCastException, which is reported through
            // onFailed(-1, stack trace) on the calling thread, not posted to the UI thread.
            mWeChatPayRequest = (WeChatH5PayRequest) request;
            JoyoLogger.d("Call wechat h5 pay:" + mWeChatPayRequest);
            activity.getApplicationContext();
            JoyoWXH5PayActivity.open(activity,
                    mWeChatPayRequest.h5Url,
                    mWeChatPayRequest.appUrl);
        } catch (Exception e) {
            callback.onFailed(-1, Log.getStackTraceString(e));
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        // A null context counts as not installed.
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // API 33 added the PackageInfoFlags overload. Older versions use the int-flag variant.
            if (Build.VERSION.SDK_INT >= 33) {
                packageManager.getPackageInfo(WECHAT_PACKAGE, PackageManager.PackageInfoFlags.of(0L));
            } else {
                packageManager.getPackageInfo(WECHAT_PACKAGE, 0);
            }
        } catch (Exception e) {
            // NameNotFoundException, like any other failure here, counts as not installed.
            return false;
        }
        return true;
    }

    static class WeChatH5PayRequest implements PayRequest {
        // ID
        public String prepayId;
        // 微信 WEB 应用链接
        public String h5Url;
        // 微信 APP 应用链接
        public String appUrl;

        /**
         * optString turns a missing key into "".
         */
        public WeChatH5PayRequest(JSONObject data) {
            prepayId = data.optString("prepay_id");
            h5Url = data.optString("h5_url");
            appUrl = data.optString("app_url");

        }

        @Override
        public String toString() {
            return "WeChatH5PayRequest{" +
                    "h5Url='" + h5Url + '\'' +
                    ", appUrl='" + appUrl + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    '}';
        }
    }

    public static class WeChatH5PayResult implements PayResult {

        /**
         * 订单ID
         */
        public String orderId;

        public WeChatH5PayResult(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Success carries only the order id, unlike OnPayResultCallback, which takes a PayResult.
     */
    public interface OnWeChatH5PayResultCallback {

        void onSuccess(String orderId);

        void onFailed(int code, String message);

        void onCanceled();
    }

    /**
     * 内部回调
     */
    public OnWeChatH5PayResultCallback mInternalWeChatH5PayResultCallback = new OnWeChatH5PayResultCallback() {
        @Override
        public void onSuccess(String orderId) {
            JoyoLogger.d("Call wechat h5 pay success:" + orderId);
        }

        @Override
        public void onFailed(int code, String message) {
            // Depends on pay() having stored mOnPayResultCallback first. Before the first payment
            // that field is null.
            mOnPayResultCallback.onFailed(code, message);

        }

        @Override
        public void onCanceled() {
            mOnPayResultCallback.onCanceled();

        }
    };
}
