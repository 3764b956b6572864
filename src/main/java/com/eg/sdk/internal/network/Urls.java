/*
 * Defines the account and payment endpoint URLs as interface constants. BASE_URL and BASE_PAY_URL
 * are computed once, when the interface is initialized. Each comes from the plugin config, then
 * the environment, then a built-in default. Every endpoint constant is the base plus a path, so
 * normalizeBaseUrl guarantees a trailing "/". The values stay fixed for the rest of the process.
 */
package com.eg.sdk.internal.network;

import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.pluginconfig.EGSdkPluginConfig;
import com.eg.sdk.util.ResourceIdentifier;

public interface Urls {

    String DEFAULT_BASE_PAY_URL = "https://game-pay.sdk.example/";
    String DEFAULT_BASE_URL = "https://account.sdk.example/";

    String ACCOUNT_URL_ERROR = "Can not find channel config in eg-sdk-config.json, please check!!!";

    String PAY_URL_ERROR = "Can not find channel config in eg-sdk-config.json, please check!!!";

    /**
     * Evaluated on first use of the interface. If EGSdkPluginConfig or EGSdkCore throws at that
     * moment, the default is kept for good.
     */
    String BASE_URL = getBaseUrl();

    String BASE_PAY_URL = getBasePayUrl();

    /**
     * 游戏入口预检查
     */
    String ACCOUNT_READY = BASE_URL + "account/ready";

    /**
     * 渠道登录
     */
    String ACCOUNT_CHANNEL_LOGIN = BASE_URL + "account/login/channel";

    /**
     * 事件上报
     */
    String CLIENT_REPORT_UPLOAD = BASE_URL + "account/client_report_upload";

    /**
     * 支付相关
     * 1.分配订单
     */
    String PAY_APP_PREPAY_CREATE = BASE_PAY_URL + "pay/app/prepay/create";

    /**
     * 2.商品订单创建
     */
    String PAY_ORDER_COMMON_CREATE = BASE_PAY_URL + "pay/order/common/create";

    /**
     *3.轮询订单结果
     */
    String PAY_APP_ORDER_STATE_QUERY = BASE_PAY_URL + "pay/app/order/state/query";

    /**
     *4.托底订单处理
     */
    String ORDER_FAIL = BASE_PAY_URL + "pay/app/order/fail";

    /**
     * An empty plugin-config value falls through to the environment's account URL. Any exception
     * along the way is logged and yields the default.
     */
    static String getBaseUrl() {
        try {
            String baseUrl = EGSdkPluginConfig.get().getBaseAccountUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = EGSdkCore.get().getEnvironment().getSdkAccountUrl();
            }
            return normalizeBaseUrl(baseUrl, DEFAULT_BASE_URL);
        } catch (Exception e) {
            EGLog.e(e, ACCOUNT_URL_ERROR);
            return DEFAULT_BASE_URL;
        }
    }

    /**
     * Uses the plugin config's pay URL first, then the environment's pay URL, then the default.
     */
    static String getBasePayUrl() {
        try {
            String baseUrl = EGSdkPluginConfig.get().getBasePayUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = EGSdkCore.get().getEnvironment().getSdkPayUrl();
            }
            return normalizeBaseUrl(baseUrl, DEFAULT_BASE_PAY_URL);
        } catch (Exception e) {
            EGLog.e(e, PAY_URL_ERROR);
            return DEFAULT_BASE_PAY_URL;
        }
    }

    static String getPrivacyUrl(String name) {
        return ResourceIdentifier.getString(name);
    }

    /**
     * A base without a trailing slash gets one appended, so base + "account/ready" forms a new
     * path segment instead of being glued onto the last one. A null or empty base becomes the
     * fallback.
     */
    static String normalizeBaseUrl(String baseUrl, String fallback) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = fallback;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }
}
