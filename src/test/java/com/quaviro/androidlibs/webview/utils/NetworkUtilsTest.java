/*
 * Fakes a connected wifi network in the shadow connectivity manager and checks both network
 * utility classes. One names the network type as a string. The other returns the
 * ConnectivityManager type and a connected flag, and it returns -1 once there is no active network
 * info.
 */
package com.quaviro.androidlibs.webview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void reportsTheNetworkTheAppIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the capabilities of the active network and the legacy active NetworkInfo are faked,
        // so the string answer and the integer answer both see wifi.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertEquals("wifi", NetworkUtils.getNetworkType());
        assertEquals(ConnectivityManager.TYPE_WIFI, com.quaviro.sdk.common.NetworkUtils.getSimpleNetWorkType(app));
        assertTrue(com.quaviro.sdk.common.NetworkUtils.isConnected());

        shadowOf(cm).setActiveNetworkInfo(null);
        // With the active info cleared, the integer type falls back to -1.
        assertEquals(-1, com.quaviro.sdk.common.NetworkUtils.getSimpleNetWorkType(app));
    }
}
