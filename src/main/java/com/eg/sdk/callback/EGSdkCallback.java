package com.eg.sdk.callback;

import org.json.JSONObject;

/**
 * 定义SDK相关回调
 */
public interface EGSdkCallback {

    /**
     * SDK初始化回调
     * @param result 初始化结果：{@link com.eg.sdk.EGSdkCommon#SUCCESS}：成功，{@link com.eg.sdk.EGSdkCommon#FAILURE}：失败
     * @param extras 初始化结果的额外信息，key-value形式
     */
    void onInitCallback(int result, JSONObject extras);

    /**
     * SDK登录回调
     * @param result 登录结果：{@link com.eg.sdk.EGSdkCommon#SUCCESS}：成功，{@link com.eg.sdk.EGSdkCommon#CANCEL}：取消，{@link com.eg.sdk.EGSdkCommon#FAILURE}：失败
     * @param extras 登录结果的额外信息
     */
    void onLoginCallback(int result, JSONObject extras);

    /**
     * SDK支付回调
     * @param result 支付结果: {@link com.eg.sdk.EGSdkCommon#CANCEL}: 取消，{@link com.eg.sdk.EGSdkCommon#FAILURE}：失败；
     *                      {@link com.eg.sdk.EGSdkCommon#PAID_NOT_SHIPPED}:  已支付，未发货:
     *                      {@link com.eg.sdk.EGSdkCommon#PAID_AND_SHIPPED}:  已支付，已发货。
     * @param extras 支付结果的额外信息
     */
    void onPayCallback(int result, JSONObject extras);

    /**
     * SDK账号注销回调
     * @param result 账号注销的结果：{@link com.eg.sdk.EGSdkCommon#SUCCESS}：成功，{@link com.eg.sdk.EGSdkCommon#FAILURE}：失败
     * @param extras 账号注销的结果的额外信息
     */
    void onLogoutCallback(int result, JSONObject extras);

    /**
     * SDK退出回调
     * @param result 退出的结果：{@link com.eg.sdk.EGSdkCommon#SUCCESS}：成功，{@link com.eg.sdk.EGSdkCommon#CANCEL}：取消
     * @param extras 退出的结果的额外信息
     */
    void onQuitCallback(int result, JSONObject extras);

    /**
     * 通用回调，其他回调，预留使用
     * @param code 回调结果
     * @param extras 回调结果的额外信息
     */
    void onCommonCallback(int code, JSONObject extras);
}
