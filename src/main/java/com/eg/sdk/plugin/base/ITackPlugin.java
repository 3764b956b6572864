package com.eg.sdk.plugin.base;

import org.json.JSONObject;

/**
 * 数据统计接口
 */
public interface ITackPlugin extends IPlugin {
    /**
     * 事件追踪
     *
     * @param eventName 事件名
     * @param params    事件参数
     */
    void trackEvent(String eventName, JSONObject params);

    /**
     * 登录追踪
     *
     * @param userId  用户ID
     * @param success 是否成功
     */
    void trackLogin(String userId, boolean success);

    /**
     * 注册追踪
     *
     * @param userId  用户ID
     * @param success 是否成功
     */
    void trackRegister(String userId, boolean success);

    /**
     * 支付事件追踪
     *
     * @param userId    用户ID
     * @param orderId   订单ID
     * @param productId 商品ID
     * @param title     商品标题
     * @param count     商品数量
     * @param currency  货币类型
     * @param amount    支付金额
     * @param payway    支付方式
     * @param extra     额外参数
     */
    void trackPaymentEvent(String userId, String orderId, String productId, String title, int count, String currency, double amount, String payway, String extra);

    /**
     * 广告收益追踪
     *
     * @param platform 广告平台
     * @param adId     广告ID
     * @param type     广告类型
     * @param revenue  收益金额
     */
    void trackAdRevenue(String platform, String adId, String type, double revenue);

    /**
     * The four role events share one parameter list, so the same role snapshot can be passed to
     * each. Level and VIP level are strings, not numbers.
     */
    void trackRoleCreate(String serverId, String roleId, String roleName, String roleLevel, String roleVipLevel);
    void trackRoleUpgrade(String serverId, String roleId, String roleName, String roleLevel, String roleVipLevel);
    void trackRoleEnterGame(String serverId, String roleId, String roleName, String roleLevel, String roleVipLevel);
    void trackRoleExitGame(String serverId, String roleId, String roleName, String roleLevel, String roleVipLevel);
}
