/*
 * Checks EGSdkPluginConfig.parse on one JSON string. base_url is taken over base_account_url, and
 * base_pay_url and event_app_id are read. Of the three plugins entries, the number 3 is dropped
 * while the channel and ad objects are kept, the ad one as an AdPlugin.
 */
package com.eg.sdk.internal.pluginconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EGSdkPluginConfigTest {

    /** base_url wins over base_account_url; event_app_id is read; "ad" entries are AdPlugins; non-objects skipped. */
    @Test
    public void parsesUrlsKeysAndPlugins() {
        EGSdkPluginConfig config = EGSdkPluginConfig.parse("{\"base_url\":\"http://a/\",\"base_account_url\":\"http://b/\","
                + "\"base_pay_url\":\"http://p/\",\"event_app_id\":\"ev1\",\"plugins\":[{\"type\":\"channel\",\"name\":\"joyo\","
                + "\"app_id\":\"7\",\"extras\":{\"k\":2}},3,{\"type\":\"AD\",\"name\":\"max\",\"reward_slot_id\":\"r1\"}]}");
        assertEquals("http://a/", config.getBaseAccountUrl());
        assertEquals("http://p/", config.getBasePayUrl());
        assertEquals("ev1", config.getEventAppId());
        List<Plugin> plugins = config.getPlugins();
        assertEquals(2, plugins.size());
        assertTrue(plugins.get(0).isChannelPlugin());
        assertEquals("7", plugins.get(0).appId);
        assertEquals(2, plugins.get(0).extras.optInt("k"));
        assertEquals("r1", ((AdPlugin) plugins.get(1)).rewardSlotId);
        assertSame(plugins.get(1), config.getFirstPlugin("ad"));
        // Without base_url, base_account_url supplies the account URL.
        assertEquals("http://b/", EGSdkPluginConfig.parse("{\"base_account_url\":\"http://b/\"}").getBaseAccountUrl());
        // Cut-off JSON makes parse return null instead of throwing.
        assertNull(EGSdkPluginConfig.parse("{\"plugins\":"));
    }
}
