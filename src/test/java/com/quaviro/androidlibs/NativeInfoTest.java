/*
 * Checks the device and app facts that NativeInfo and PluginHelper report once PluginHelper is set
 * up with an activity started from a VIEW intent. These are a 32-hex-digit device id also kept in
 * the device store, a game device id built on it, the start type, platform, version and package,
 * and the configured game and app ids. It also checks that PlatformUtils stores and loads a value.
 */
package com.quaviro.androidlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.quaviro.androidlibs.download.DBUtil;
import com.quaviro.sdklibs.utils.PluginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeInfoTest {

    @Test
    public void deviceAndAppInfoComeFromTheSystemTheConfigurationAndTheKeptIds() {
        Application app = RuntimeEnvironment.getApplication();
        // The VIEW intent is what getStartType is expected to report as START_APP_VIEW.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("warrior://open"))).setup().get();

        PluginHelper.initWithMainActivity(activity);

        NativeInfo info = NativeInfo.getInstance();
        // ids an earlier test left in memory belong to that test's device store
        info.mDeviceId = null;
        info.mGameDeviceId = null;
        // With the cached fields cleared, getDeviceId has to produce the id again, and the same
        // value must be found in the device store under user_device_id.
        String deviceId = info.getDeviceId();
        // The id must be exactly 32 lowercase hex digits.
        assertTrue(deviceId.matches("[0-9a-f]{32}"));
        assertEquals(deviceId, DBUtil.getString(app, "db_bingo_sdk_game", "user_device_id"));
        // The game device id begins with the device id, so it extends that id rather than
        // replacing it.
        assertTrue(info.getGameDeviceId().startsWith(deviceId));
        assertEquals(NativeInfo.StartAppType.START_APP_VIEW, info.getStartType());
        assertEquals("android", info.getSystemPlatform());
        assertEquals("1.0.0", info.getVersionName());
        assertEquals(app.getPackageName(), info.getPackageName());
        // The game id 1001 and app id come from the app's configuration read through PluginHelper.
        assertEquals(1001, PluginHelper.getAppInfo().getGameId());
        assertEquals("standin-app", PluginHelper.getAppInfo().getAppId());

        // save and load round-trip a value by key.
        PlatformUtils.getInstance().save("last_server", "s3");
        assertEquals("s3", PlatformUtils.getInstance().load("last_server"));
    }
}
