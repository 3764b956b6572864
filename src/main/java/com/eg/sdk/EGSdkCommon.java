/*
 * Constants shared across the SDK: result codes for EGSdkCallback methods, JSON key names for
 * platform fields, and the two paid-order shipment states reported in pay results.
 */
package com.eg.sdk;

/**
 * 定义SDK公共参数
 */
public interface EGSdkCommon {

    // 结果码
    int SUCCESS = 1000;
    int CANCEL = 1001;
    int FAILURE = 1002;

    // 平台字段
    String PLATFORM = "platform";
    String CHANNEL = "channel";
    String APP_ID = "app_id";
    String EVENT_APP_ID = "event_app_id";
    String ORDER_ID = "order_id";
    String PAY_CHANNEL = "pay_channel";
    String WECHAT_APP_ID = "wechat_app_id";
    String WECHAT_PACKAGE_NAME = "wechat_package_name";

    // 商品发货状态
    int PAID_NOT_SHIPPED = 199; // 已支付，未发货
    /**
     * 199 and 200 are outside the 1000-range result codes, so a pay result code tells by its own
     * value whether the order was shipped.
     */
    int PAID_AND_SHIPPED = 200; // 已支付，已发货
}
