/*
 * Extends IPlugin with the channel's account, payment and exit operations, an extendApi entry
 * keyed by an int code, agreement and privacy pages, and getSdkConfig. Every method except
 * getSdkConfig returns nothing, so an implementation reports its results by other means, as the
 * Joyo plugin does through its callback handler.
 */
package com.eg.sdk.plugin.base;

import org.json.JSONObject;

/**
 * 渠道接口
 *
 * <p>负责登录、支付、登出、账号中心等渠道相关能力</p>
 */
public interface IChannelPlugin extends IPlugin {
    void login();
    void accountCenter();
    void switchAccount();
    void bindAccount(JSONObject extra);
    void logout();
    void pay(JSONObject payParams);
    void exit(JSONObject exitParams);
    void extendApi(int apiCode, JSONObject apiParams);
    
    /**
     * 显示《用户协议》
     */
    void showAgreement();
    
    /**
     * 显示《隐私政策》
     */
    void showPrivacy();
    
    /**
     * 显示《儿童个人信息保护政策》
     */
    void showChildrenPrivacy();
    
    /**
     * 获取渠道SDK初始化配置
     *
     * @return 渠道 SDK 初始化配置 JSON 对象
     */
    JSONObject getSdkConfig();
}
