package com.eg.sdk.internal.startup;

import android.content.Context;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.pluginconfig.EGSdkPluginConfig;
import com.eg.sdk.plugin.PluginManager;
import com.eg.sdk.util.AppUtil;

import java.util.Collections;
import java.util.List;

/**
 * Sets the SDK up at the app's start: the core, the plugin config from the assets (plain unless
 * the meta-data "&lt;package&gt;.encrypted" says otherwise) and the plugins it names.
 */
public class EGSdkInitializer implements EGInitializer<Void> {

    @Override
    public List<Class<? extends EGInitializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public Void create(Context context) {
        EGSdkCore.get().sdkInitialize(context, null);
        boolean encrypted = AppUtil.getMetaBool(context, context.getPackageName() + ".encrypted", false);
        EGSdkPluginConfig.load(context, EGSdkCore.SDK_CONFIG_FILE_NAME, encrypted);
        PluginManager.getManager().createPlugins();
        return null;
    }
}
