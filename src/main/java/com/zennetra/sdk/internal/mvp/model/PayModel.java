/*
 * Static request builders for the payment flow: creating a prepay order, querying an order's state
 * and reporting a failed order. Each puts the session code under "t" in one map and the order
 * details in another, turning non-string values into strings by concatenation. The caller's
 * callback goes straight to JoyoNetwork.request without wrapping or logging. The three int
 * constants hold the order status codes their comments describe.
 */
package com.zennetra.sdk.internal.mvp.model;

import com.zennetra.core.mvp.BaseModel;
import com.zennetra.sdk.internal.net.JoyoNetwork;
import com.zennetra.sdk.internal.net.OnRequestCallback;
import com.zennetra.sdk.internal.net.Urls;
import com.zennetra.sdk.internal.third.ThirdPay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayModel extends BaseModel {

    //已支付且已经发货
    public static final int PAID_AND_SHIPPED = 200;
    //已支付且无法发货
    public static final int PAID_NOT_SHIPPED = 199;
    //已支付已确认
    public static final int PAID_CONFIRMED = 198;

    /**
     * 预下单
     *
     * @param sessionCode
     * @param orderId
     */
    public static void payPrepayCreate(ThirdPay.Platform platform, String orderId, String sessionCode,   boolean isSandBoxTest, final OnRequestCallback<JSONObject> onRequestCallback) {
        Map<String, String> getParam = new HashMap<>();
        getParam.put("t", sessionCode);
        Map<String, String> postParam = new HashMap<>();
        // Channel id comes from ThirdPay.Platform.getPlatform() as a string. The sandbox flag
        // becomes "true" or "false".
        postParam.put("pay_channel", platform.getPlatform() + "");
        postParam.put("order_id", orderId);
        postParam.put("sandbox", isSandBoxTest + "");
        JoyoNetwork.request(Urls.PAY_APP_PREPAY_CREATE, getParam, postParam, onRequestCallback);

    }

    /**
     * 查询订单状态
     *
     * @param orderId
     * @param sessionCode
     * @param onRequestCallback
     */
    public static void orderStateQuery(String sessionCode, String orderId, final OnRequestCallback<JSONObject> onRequestCallback) {
        // Parameter order here is sessionCode then orderId, the reverse of the other two methods.
        Map<String, String> getParam = new HashMap<>();
        getParam.put("t", sessionCode);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("order_id", orderId);
        JoyoNetwork.request(Urls.PAY_APP_ORDER_STATE_QUERY, getParam, postParam, onRequestCallback);
    }

    /**
     * 落地失败
     *
     * @param platform
     * @param orderId
     * @param sessionCode
     * @param errCode
     * @param errMsg
     * @param onRequestCallback
     */
    public static void orderFailed(ThirdPay.Platform platform, String orderId, String sessionCode, int errCode, String errMsg, final OnRequestCallback<JSONObject> onRequestCallback) {
        Map<String, String> getParam = new HashMap<>();
        getParam.put("t", sessionCode);
        Map<String, String> postParam = new HashMap<>();
        postParam.put("pay_channel", platform.getPlatform() + "");
        postParam.put("order_id", orderId);
        // errCode is turned into a string, so -2 becomes "-2". errMsg is put as given.
        postParam.put("err_code", errCode + "");
        postParam.put("err_msg", errMsg);
        JoyoNetwork.request(Urls.ORDER_FAIL, getParam, postParam, onRequestCallback);
    }


}
