/*
 * Checks under Robolectric that starting the test application, with no call from the test,
 * initialises the SDK core, loads the plugin config with its account base URL and resolves the
 * channel plugin to the Joyo implementation. It also checks that the startup logger recorded the
 * initializer's run.
 */
package com.eg.sdk.internal.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.pluginconfig.EGSdkPluginConfig;
import com.eg.sdk.plugin.PluginManager;
import com.eg.sdk.plugin.channel.joyo.JoyoChannelPluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EGStartupProviderTest {

    /** The manifest's provider ran the initializer before the first activity. */
    @Test
    public void appStartSetsUpCoreConfigAndChannelPlugin() {
        // The initializer's run is seen only through a log line under the StartupLogger tag whose
        // message names the initializer's full class name.
        assertTrue(ShadowLog.getLogsForTag("StartupLogger").stream().anyMatch(
                log -> log.msg.equals("initializing " + EGSdkInitializer.class.getName())));
        assertTrue(EGSdkCore.get().isInitialized());
        assertTrue(EGSdkPluginConfig.isLoaded());
        assertEquals("http://127.0.0.1:18080/", EGSdkPluginConfig.get().getBaseAccountUrl());
        // getChannelPluginImpl returns a pair, and the name checked here is on its second element.
        assertEquals("joyo", PluginManager.getManager().getChannelPluginImpl().second.name);
        assertTrue(PluginManager.getManager().getChannelPlugin() instanceof JoyoChannelPluginImpl);
    }
}
