/*
 * Contract of the SDK's core: a callback for results, an init that takes a JSON of extras, and
 * getters for the channel, ad, social, crash and tracking plugins.
 */
package com.eg.sdk;

import com.eg.sdk.callback.EGSdkCallback;
import com.eg.sdk.plugin.base.IAdPlugin;
import com.eg.sdk.plugin.base.IChannelPlugin;
import com.eg.sdk.plugin.base.ICrashPlugin;
import com.eg.sdk.plugin.base.ISocialPlugin;
import com.eg.sdk.plugin.base.ITackPlugin;

import org.json.JSONObject;

public interface IEGSdk {

    void registerCallback(EGSdkCallback callback);

    void init(JSONObject extras);

    IChannelPlugin getChannel();

    IAdPlugin getAd();

    ISocialPlugin getSocial();

    ICrashPlugin getCrash();

    ITackPlugin getTacker();
}
