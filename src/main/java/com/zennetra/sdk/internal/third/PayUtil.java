/*
 * Payment helpers: a fen-to-yuan converter, an enum of order-failure codes with messages, and
 * string keys for fields in payment data.
 */
package com.zennetra.sdk.internal.third;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 支付相关工具
 */
public class PayUtil {
    

    /**
     * 分 转 元 保留两位小数点
     *
     * @param fen 需要转换的金额数，单位：分
     * @return 转换后金额，单位：元
     */
    public static BigDecimal fenToYuan(String fen) {
        // Divides by 100 to two decimal places with half-up rounding, e.g. "12345" gives 123.45
        // and "0.5" gives 0.01. A non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(fen).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    /**
     * Each constant pairs a code from 100 to 107 with a message fixed at declaration.
     */
    public enum OrderFail {
        CANCELED(100, "取消支付"),
        NOT_AVAILABLE(101, "设备不支持"),
        NOT_LOGIN(102, "未登录"),
        OBTAIN_USER_INFO(103, "获取用户信息失败"),
        GET_PRODUCT(104, "获取商品失败"),
        REQUEST_PAY(105, "请求支付失败"),
        REQUEST_RECEIPT(106, "请求收据失败"),
        REQUEST_PRE_PAY(107, "请求 pre pay 接口失败");
        private final int mCode;
        private final String mMessage;

        OrderFail(int code, String message) {
            mCode = code;
            mMessage = message;

        }

        public int getCode() {
            return mCode;
        }

        public String getMessage() {
            return mMessage;
        }
    }


    /**
     * These match the literal keys read by the request parsers, e.g. PREPAY_ID and ORDER_ID in
     * AlipayRequest.
     */
    public static final String USER_ID = "user_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_DESC = "product_desc";
    public static final String PAYMENT_AMOUNT = "payment_amount";
    public static final String PREPAY_ID = "prepay_id";
    public static final String ORDER_ID = "order_id";
    public static final String PAYMENT_PLATFORM = "payment_platform";
    public static final String H5_URL = "h5_url";
    public static final String APP_URL = "app_url";
}
