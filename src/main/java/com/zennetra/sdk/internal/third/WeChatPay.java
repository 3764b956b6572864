/*
 * Sends a WeChat app payment for an order and reports the outcome to the caller's ThirdPay
 * callback. pay casts the generic request to WeChatPayRequest and keeps it and the callback in
 * fields. It then checks that WeChat is installed and sends a PayReq filled from the request.
 * Problems found inside pay go straight to the caller's callback, with 4001 when WeChat is missing
 * or the request is refused and -1 for any exception. The later result comes through the public
 * mInternalWeChatPayResultCallback, which forwards to the stored callback and wraps success as a
 * WeChatPayResult holding the stored order id.
 */
package com.zennetra.sdk.internal.third;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeChatPay implements ThirdPay {

    public static final boolean CHECK_SIGNATURE = true;

    public static WeChatPay get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final WeChatPay INSTANCE = new WeChatPay();
    }

    private WeChatPay() {

    }

    private ThirdPay.OnPayResultCallback mOnPayResultCallback;

    private WeChatPayRequest mWeChatPayRequest;

    /**
     * Reads the fields set by the most recent pay call and never clears them, so it must only be
     * invoked after pay has run, and each result goes to that call's callback.
     */
    public OnWeChatPayResultCallback mInternalWeChatPayResultCallback = new OnWeChatPayResultCallback() {
        @Override
        public void onSuccess(String payContent) {
            // payContent is not used; the order id comes from the stored request.
            String orderId = mWeChatPayRequest.orderId;
            mOnPayResultCallback.onSuccess(new WeChatPayResult(orderId));
        }

        @Override
        public void onFailed(int retnCode, String msg) {
            mOnPayResultCallback.onFailed(retnCode, msg);
        }

        @Override
        public void onCanceled() {
            mOnPayResultCallback.onCanceled();
        }
    };

    @Override
    public void pay(Activity activity, PayRequest payRequest, ThirdPay.OnPayResultCallback onPayResultCallback) {
        this.mOnPayResultCallback = onPayResultCallback;
        try {
            // A request of any other PayRequest type throws ClassCastException here, which the
            // catch below reports as -1.
            mWeChatPayRequest = (WeChatPayRequest) payRequest;
            Context context = activity.getApplicationContext();
            String appId = mWeChatPayRequest.appId;
            BaseWXEntryActivity.sWechatAppId = appId;

            if (!isWeChatInstalled(context, appId)) {
                String napTip = ResourceHelper.getString("joyo_wechat_is_not_installed");
                onPayResultCallback.onFailed(4001, napTip);
                return;
            }

            IWXAPI api = createWXAPI(context, appId);

            PayReq req = new PayReq();
            req.appId = mWeChatPayRequest.appId;
            req.partnerId = mWeChatPayRequest.partnerId;
            req.prepayId = mWeChatPayRequest.prepayId;
            req.packageValue = mWeChatPayRequest.packageValue;
            req.nonceStr = mWeChatPayRequest.nonceStr;
            req.timeStamp = mWeChatPayRequest.timestamp;
            req.sign = mWeChatPayRequest.sign;
            // The order id travels with the payment request as its extra data.
            req.extData = mWeChatPayRequest.orderId;
            boolean sendReq = api.sendReq(req);
            JoyoLogger.d("Call wechat pay sendReq = " + sendReq);
            if (!sendReq) {
                // The message includes the whole request as printed by its toString.
                onPayResultCallback.onFailed(4001, "微信支付请求参数错误：" + mWeChatPayRequest);
            }
        } catch (Exception e) {
            // Unlike the other failures, the message is the full stack trace text.
            onPayResultCallback.onFailed(-1, Log.getStackTraceString(e));
        }
    }

    public boolean isWeChatInstalled(Context context, String appId) {
        IWXAPI api = createWXAPI(context, appId);
        return api.isWXAppInstalled();
    }

    private IWXAPI createWXAPI(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    /**
     * Returns one fixed label for response type 1, another for type 5, and a third for every other
     * type.
     */
    public static String parseCommandType(BaseResp resp) {
        int type = resp.getType();
        switch (type) {
            case 1:
                return "授权";
            case 5:
                return "支付";
            default:
                return "其它";
        }
    }

    public interface OnWeChatPayResultCallback {
        void onSuccess(String payContent);

        void onFailed(int retnCode, String msg);

        void onCanceled();
    }

    public static class WeChatPayResult implements ThirdPay.PayResult {

        public String orderId;

        public WeChatPayResult(String orderId) {
            this.orderId = orderId;
        }
    }

    static class WeChatPayRequest implements ThirdPay.PayRequest {

        public String orderId;
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timestamp;
        public String sign;
        public String extData;

        public WeChatPayRequest(JSONObject payRequest) {
            // optString returns an empty string for a missing key, so absent fields become empty
            // strings rather than null.
            this.orderId = payRequest.optString("order_id");
            this.prepayId = payRequest.optString("prepay_id");
            this.appId = payRequest.optString("app_id");
            this.partnerId = payRequest.optString("partner_id");
            this.packageValue = payRequest.optString("package_value");
            this.nonceStr = payRequest.optString("nonce_str");
            this.timestamp = payRequest.optString("time_stamp");
            this.sign = payRequest.optString("sign");
        }

        @Override
        public String toString() {
            return "WeChatPayRequest{" +
                    "order='" + orderId + '\'' +
                    "appId='" + appId + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", packageValue='" + packageValue + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", sign='" + sign + '\'' +
                    ", extData='" + extData + '\'' +
                    '}';
        }
    }
}
