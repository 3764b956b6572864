/*
 * Shared constants for the SDK: its name and version code, channel and OS identifiers, numeric
 * request, error and result codes, and string keys for channel, platform, app id, WeChat, Douyin,
 * pay channel and order id. As members of an interface, every field is implicitly public static
 * final, and the nested interfaces group related codes under one name.
 */
package com.zennetra.sdk.internal;

/**
 * Declares no methods; it exists only to group the constants below.
 */
public interface SdkConst {
    String SDK_NAME = "joyo_android";

    /**
     * version_code
     */
    int SDK_VERSION_CODE = 5;

    /**
     * channel - 渠道
     */
    int CHANNEL_JOYO = 1;

    /**
     * 操作系统
     */
    int OS_TYPE = 2;

    /**
     * 请求返回码
     */
    interface RequestCode {
        /**
         * 初始化 Sdk
         */
        int INIT = 1;
        /**
         * 登录请求
         */
        int LOGIN = 2;
        /**
         * 支付请求
         */
        int PAY = 3;
        /**
         *账号切换
         */
        int SWITCH_ACCOUNT = 4;
        /**
         * 账号注销
         */
        int LOGOUT_ACCOUNT = 5;
        /**
         * 注销账号
         */
        int DELETE_ACCOUNT = 6;
        /**
         * 退出
         */
        int EXIT = 7;
        /**
         * 展示广告
         */
        int SHOW_AD = 0x1001;
        /**
         * 分享
         */
        int SHARE = 0x10002;
        /**
         * 激活
         */
        int ACTIVE = 0x10003;
        /**
         * 更新用户属性
         */
        int UPDATE_ACCOUNT_PROFILE = 17;
    }

    /**
     * 异常码
     */
    interface ErrorCode {
        /**
         * 登录被取消
         */
        int LOGIN_CANCELED = 40001;
        /**
         * 登录 SDKToken 获取失败
         */
        int LOGIN_FAILED_NO_INIT = 4003;
        /**
         * 登录失败，未用户认证
         */
        int LOGIN_FAILED_NO_REAL_AUTH = 4004;
        /**
         * 自动登录
         */
        int AUTO_LOGIN = 40002;

        /**
         * init 时缺少参数
         */
        int INIT_MISSING_PARAMETER = 30001;
        /**
         * 实名认证失败，用户身份证已被绑定
         */
        int REAL_AUTH_FAILED_ID_CODE_BE_BOUND = 5001;
        /**
         * 实名认证失败，用户不存在
         */
        int REAL_AUTH_FAILED_USER_NOT_EXIST = 5002;
    }

    /**
     * Three outcome codes: CANCEL is 1, SUCCESS 2 and FAILURE 3, so none of them is zero.
     */
    interface ResultCode {
        int FAILURE = 0x3;
        int SUCCESS = 0x2;

        int CANCEL = 0x1;
    }

    /**
     * 渠道
     */
    String CHANNEL = "channel";

    /**
     * 应用平台
     */
    String PLATFORM = "platform";

    /**
     * app_id
     */
    String APP_ID = "app_id";


    /**
     * 微信支付
     */
    String EG_SDK_WECHAT_PAY = "eg_sdk_wechat_pay";
    /**
     * The WeChat app id and package name each have two keys, one with the eg_sdk_ prefix and one
     * without.
     */
    String EG_SDK_WECHAT_APP_ID = "eg_sdk_wechat_app_id";
    String EG_SDK_WECHAT_APP_PACKAGE_NAME = "eg_sdk_wechat_app_package_name";
    String WECHAT_APP_ID = "wechat_app_id";
    String WECHAT_PACKAGE_NAME = "wechat_package_name";

    /**
     * 抖音
     */
    String EG_SDK_DOUYIN_CLIENT_KEY = "eg_sdk_douyin_client_key";

    /**
     * 支付渠道
     */
    String PAY_CHANNEL = "pay_channel";

    /**
     * 订单id
     */
    String ORDER_ID = "order_id";
}
