/*
 * Checks two static id caches. The OAID cache picks the best of its stored values and keeps an
 * earlier value when an update is empty or all zeros. The Android id cache reads the system
 * setting on its first call with a context and keeps that value afterwards.
 */
package com.quaviro.androidlibs.oaid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IdCachesTest {

    @Test
    public void bestOaidPrefersTheGameOneAndIgnoresEmptyOrZeroValues() {
        // The zero-valued bingo id is passed over, so the gravity id is the best one.
        OaidCache.updateBingo("0000-0000-0000");
        OaidCache.updateGravity("g-77");
        assertEquals("g-77", OaidCache.resolveBestOaid());

        // Once a real bingo id is stored, the following empty update must not replace it, and it
        // now outranks the gravity id, which stays stored.
        OaidCache.updateBingo("b-42");
        OaidCache.updateBingo("");
        assertEquals("b-42", OaidCache.resolveBestOaid());
        assertEquals("g-77", OaidCache.getGravity());
    }

    @Test
    public void androidIdIsReadOnceFromTheSystem() throws Exception {
        // The static field is cleared through reflection, so an id cached by an earlier test
        // cannot hide the first read.
        Field cached = AndroidIdCache.class.getDeclaredField("cachedId");
        cached.setAccessible(true);
        cached.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");

        // A null context gives an empty string and caches nothing, which is why the next call
        // still reads first-id.
        assertEquals("", AndroidIdCache.get(null));
        assertEquals("first-id", AndroidIdCache.get(app));
        // The setting changes, but the cached first value keeps being returned.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
        assertEquals("first-id", AndroidIdCache.get(app));
    }
}
