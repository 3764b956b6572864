/*
 * Public entry point of the SDK, created lazily as a singleton; it keeps no state of its own and
 * passes every call on to another class. Environment setup and initialization go to EGInitService,
 * callback registration to CallbackManager, and the five plugin getters to PluginManager. The
 * three show methods each read a page URL from a string resource by name and open it in
 * EGWebViewActivity. configureEnvironment is static, so it can be called without getting the
 * instance.
 */
package com.eg.sdk;

import com.eg.sdk.callback.CallbackManager;
import com.eg.sdk.callback.EGSdkCallback;
import com.eg.sdk.internal.service.EGInitService;
import com.eg.sdk.plugin.PluginManager;
import com.eg.sdk.plugin.base.IAdPlugin;
import com.eg.sdk.plugin.base.IChannelPlugin;
import com.eg.sdk.plugin.base.ICrashPlugin;
import com.eg.sdk.plugin.base.ISocialPlugin;
import com.eg.sdk.plugin.base.ITackPlugin;
import com.eg.sdk.util.ResourceIdentifier;

import org.json.JSONObject;

public class DefaultEGSdk implements IEGSdk {

    private DefaultEGSdk() {}

    /**
     * Holder idiom: the JVM initializes this nested class only on the first get() call, so
     * creation is lazy and happens once without explicit locking.
     */
    private static class SingletonHolder {
        private static final DefaultEGSdk INSTANCE = new DefaultEGSdk();
    }

    public static DefaultEGSdk get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置SDK环境
     * @param environment 配置{@code EGEnvironment}，包含所需的各个服务器域名；
     */
    public static void configureEnvironment(EGEnvironment environment) {
        EGInitService.configureEnvironment(environment);
    }

    @Override
    public void registerCallback(EGSdkCallback callback) {
        CallbackManager.get().registerCallback(callback);
    }

    @Override
    public void init(JSONObject extras) {
        EGInitService.initialize(extras);
    }

    @Override
    public IChannelPlugin getChannel() {
        return PluginManager.getManager().getChannelPlugin();
    }

    @Override
    public IAdPlugin getAd() {
        return PluginManager.getManager().getAdPlugin();
    }

    @Override
    public ISocialPlugin getSocial() {
        return PluginManager.getManager().getSocialPlugin();
    }

    @Override
    public ICrashPlugin getCrash() {
        return PluginManager.getManager().getCrashPlugin();
    }

    @Override
    public ITackPlugin getTacker() {
        return PluginManager.getManager().getTackPlugin();
    }

    /**
     * 展示用户协议页面
     */
    public void showEGAgreement() {

        // Because the URL is a string resource looked up by name, a build can change the page
        // without code changes; open() starts the activity from the application context in a new
        // task.
        String url = ResourceIdentifier.getString("joyo_union_user_agreement_url");
        EGWebViewActivity.open(url);
    }

    /**
     * 展示隐私协议页面
     */
    public void showEGPrivacy() {

        String url = ResourceIdentifier.getString("joyo_union_privacy_protocol_url");
        EGWebViewActivity.open(url);
    }

    /**
     * 展示儿童隐私协议页面
     */
    public void showEGChildrenPrivacy() {

        String url = ResourceIdentifier.getString("joyo_union_privacy_policy_child_guide_url");
        EGWebViewActivity.open(url);
    }
}
