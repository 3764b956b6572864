/*
 * Runs SDK initialization. The initialize method checks the caller's app_id and event_app_id,
 * writes them into the shared plugin configuration, then shows the privacy dialog. After consent
 * it initializes every non-channel plugin and sends the APP_READY request through accountReady.
 * Only when that request succeeds does it initialize the channel plugin with merged extras.
 * Failures and errors from APP_READY reach the game as a FAILURE init callback.
 */
package com.eg.sdk.internal.service;

import android.util.Pair;

import com.eg.sdk.EGEnvironment;
import com.eg.sdk.EGSdkCommon;
import com.eg.sdk.callback.CallbackManager;
import com.eg.sdk.debug.DebugDialogs;
import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.network.EGSdkNetwork;
import com.eg.sdk.internal.network.Urls;
import com.eg.sdk.internal.pluginconfig.EGSdkPluginConfig;
import com.eg.sdk.internal.pluginconfig.Plugin;
import com.eg.sdk.internal.service.entity.AccountReady;
import com.eg.sdk.internal.service.update.EGCheckUpdateService;
import com.eg.sdk.internal.widget.LoadingDialog;
import com.eg.sdk.internal.widget.PrivacyDialog;
import com.eg.sdk.plugin.PluginManager;
import com.eg.sdk.plugin.base.IPlugin;
import com.eg.sdk.util.JSON;
import com.eg.sdk.util.ResourceIdentifier;

import java.util.Map;

import org.json.JSONObject;

public class EGInitService {

    /**
     * Receives the APP_READY outcome: a parsed response on success, a server code and message on
     * failure, or a throwable on error.
     */
    public interface OnInitCallback {
        void onInitSuccess(AccountReady accountReady);

        void onInitFailure(int code, String message);

        void onInitError(Throwable throwable);
    }

    public static void configureEnvironment(EGEnvironment environment) {
        EGSdkCore.get().setEnvironment(environment);
    }

    /**
     * Requires both the app_id and event_app_id keys; if either is missing it shows a warning
     * dialog and returns without an init callback. Both IDs are set through
     * EGSdkPluginConfig.get(), which first waits for any running config load, so they replace the
     * file's values.
     */
    public static void initialize(JSONObject extras) {
        if (!extras.has("app_id")) {
            DebugDialogs.showWarnDialog("需要在初始化接口中传入 app_id");
            return;
        }
        if (!extras.has("event_app_id")) {
            DebugDialogs.showWarnDialog("需要在初始化接口中传入 event_app_id");
            return;
        }
        String app_id = extras.optString("app_id");
        // 设置SDK APP_ID
        EGSdkPluginConfig.get().setSdkAppId(app_id);

        String event_app_id = extras.optString("event_app_id");
        // 设置 BI event app id
        EGSdkPluginConfig.get().setEventAppId(event_app_id);

        String privacyUrl = ResourceIdentifier.getString("joyo_union_privacy_summary_url");
        PrivacyDialog.showDialog(privacyUrl,
            () -> {
                EGLog.d("privacy policy agreed");
                EGSdkCore.get().doAfterAgreedPolicy();
                // 先初始化除渠道外的所有插件，再APP_READY
                callPluginsInitExcludeChannel();
                // APP_READY 成功后再初始化渠道插件
                accountReady(false, extras, new OnInitCallback() {
                    @Override
                    public void onInitSuccess(AccountReady accountReady) {
                        EGLog.d("accountReady success:%s", accountReady.toString());
                        // 平台渠道初始化
                        Pair<IPlugin, Plugin> channelPluginImpl =
                                PluginManager.getManager().getChannelPluginImpl();
                        IPlugin pluginImpl = channelPluginImpl.first;
                        Plugin plugin = channelPluginImpl.second;
                        JSONObject accountExtras = accountReady.mAccountReadJson;
                        JSONObject extrasJson = plugin.extras;
                        // Merge order: the channel entry's extras, then the caller's init extras,
                        // then the APP_READY response, each applied through JSON.mergeToTarget.
                        extrasJson = JSON.mergeToTarget(extrasJson, extras);
                        extrasJson = JSON.mergeToTarget(extrasJson, accountExtras);
                        // The Joyo SDK reads the APP_READY response under this key.
                        JSON.putIfNotEmpty(extrasJson, "accountReady", accountExtras);
                        pluginImpl.init(plugin.appId, plugin.appKey, plugin.appSecret, extrasJson);
                    }

                    @Override
                    public void onInitFailure(int code, String message) {
                        EGLog.d("accountReady failure:code=%d,message=%s", code, message);
                        // The channel plugin is not initialized here; the game receives FAILURE
                        // with the server code and message.
                        CallbackManager.get().dispatchInitCallback(EGSdkCommon.FAILURE,
                                JSON.putStatusCodeMessageToNewJSON(code, message));
                    }

                    @Override
                    public void onInitError(Throwable throwable) {
                        EGLog.e(throwable, "accountReady error:%s", throwable.getMessage());
                        // As with a failure, the channel plugin is skipped and the game receives
                        // FAILURE with the throwable's message.
                        CallbackManager.get().dispatchInitCallback(EGSdkCommon.FAILURE,
                                JSON.putMessageToNewJSON(throwable.getMessage()));
                    }
                });
            }
        );
    }

    /**
     * 初始化除渠道外的所有插件
     */
    private static void callPluginsInitExcludeChannel() {
        // Visits every registered implementation with its config entry. It skips incomplete pairs
        // and the channel plugin, which is initialized only after APP_READY succeeds.
        for (Map.Entry<IPlugin, Plugin> pluginImplEntry :
                PluginManager.getManager().getPluginImpls().entrySet()) {
            Plugin pluginConfig = pluginImplEntry.getValue();
            IPlugin pluginImpl = pluginImplEntry.getKey();
            if (pluginConfig == null || pluginImpl == null || pluginConfig.isChannelPlugin()) {
                continue;
            }
            EGLog.d("init plugin:%s, pluginImpl:%s", pluginConfig.name, pluginImpl);
            pluginImpl.init(
                    pluginConfig.appId,
                    pluginConfig.appKey,
                    pluginConfig.appSecret,
                    pluginConfig.extras
            );
        }
    }

    /**
     * APP_READY 请求
     *
     * @param showLoadingDialog 是否显示等待框
     * @param extras            额外的参数
     * @param callback          初始化回调
     */
    public static void accountReady(
            final boolean showLoadingDialog,
            JSONObject extras,
            final OnInitCallback callback
    ) {
        // Flattens the init extras JSON into a string map that becomes the request parameters.
        Map<String, String> mapExtras = JSON.jsonToMap(extras);
        EGSdkNetwork.request(
                Urls.ACCOUNT_READY,
                mapExtras,
                new EGSdkNetwork.OnRequestListener<JSONObject>() {
                    @Override
                    public void onStart() {
                        EGLog.d("accountReady start");
                        // The loading dialog appears only when requested; initialize passes false.
                        if (showLoadingDialog) {
                            LoadingDialog.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        EGLog.d("accountReady success:%s", jsonObject);
                        // Without a callback the response is only logged, and the update check is
                        // skipped as well.
                        if (callback == null) {
                            return;
                        }
                        AccountReady accountReady = new AccountReady(jsonObject);
                        // The callback runs before the update check, so the channel plugin is
                        // initialized before any update prompt.
                        callback.onInitSuccess(accountReady);
                        // APP_READY后，判断是否需要更新
                        EGCheckUpdateService.checkUpdate(accountReady);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        EGLog.d("accountReady failure:code=%d,message=%s", code, message);
                        if (callback == null) {
                            return;
                        }
                        callback.onInitFailure(code, message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        EGLog.e(throwable, "accountReady error:%s", throwable.getMessage());
                        if (callback == null) {
                            return;
                        }
                        callback.onInitError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        EGLog.d("accountReady complete");
                        // Pairs with onStart: the dialog is dismissed here only if it was shown.
                        if (showLoadingDialog) {
                            LoadingDialog.dismissLoading();
                        }
                    }
                }
        );
    }
}
