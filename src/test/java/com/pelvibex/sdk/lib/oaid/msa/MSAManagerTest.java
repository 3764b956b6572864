package com.pelvibex.sdk.lib.oaid.msa;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelvibex.sdk.m.confuse.oaid.OaidProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OAID as this layer reads it: the device has none, so the one kept from before is used. */
@RunWith(RobolectricTestRunner.class)
public class MSAManagerTest {

    @Test
    public void aDeviceWithoutOaidGivesTheKeptOneOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", OaidProvider.getOaid(context));
        // the cache's file and key are hidden strings
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", "oaid-1").commit();
        assertEquals("oaid-1", OaidProvider.getOaid(context));
    }
}
