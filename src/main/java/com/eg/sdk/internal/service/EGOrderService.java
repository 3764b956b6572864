/*
 * Creates a game order on the server by posting the given user, product and price fields to the
 * common order-create endpoint, and hands the response to the caller's listener.
 */
package com.eg.sdk.internal.service;

import com.eg.sdk.internal.network.EGSdkNetwork;
import com.eg.sdk.internal.network.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EGOrderService {

    public static void createGameOrderId(
            String uid, String openId,
            String localGoodsId,
            String amount, int charge_id, int channelId, int gameId, int prodId,
            EGSdkNetwork.OnRequestListener<JSONObject> onRequestListener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", uid);
        params.put("open_id", openId);
        params.put("commodity_id", localGoodsId);
        params.put("price", amount);
        // Integer IDs are sent as strings under keys that differ from the parameter names:
        // charge_id as channel, channelId as platform, gameId as game_type, and prodId as
        // app_platform.
        params.put("channel", charge_id + "");
        params.put("platform", channelId + "");
        params.put("game_type", gameId + "");
        params.put("app_platform", prodId + "");
        EGSdkNetwork.request(Urls.PAY_ORDER_COMMON_CREATE, params, onRequestListener);
    }

}
