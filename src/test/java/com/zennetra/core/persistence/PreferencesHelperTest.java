/*
 * Values put are staged until apply or commit, and a new builder on the same name reads them back.
 * Generated ids stay the same across calls until the SDK preference file is cleared. The agreement
 * flag is read from that same file.
 */
package com.zennetra.core.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putIsStagedUntilApplyOrCommit() {
        PreferencesHelper.Builder writer = PreferencesHelper.build(context, "prefs");
        writer.put("name", "joyo").put("count", 7).put("on", true);
        // Before apply, staged values are not visible through contains.
        assertFalse(writer.contains("name"));

        writer.apply();
        writer.put("since", 42L).commit();

        PreferencesHelper.Builder reader = PreferencesHelper.build(context, "prefs");
        assertEquals("joyo", reader.getString("name"));
        assertEquals(7, reader.getInt("count"));
        assertTrue(reader.getBoolean("on"));
        assertEquals(42L, reader.getLong("since"));
        // A missing int reads as -1.
        assertEquals(-1, reader.getInt("absent"));
    }

    @Test
    public void generatedIdsAreStableDistinctAndRenewedAfterClear() {
        String deviceId = PreferencesHelper.deviceId(context);

        assertEquals(deviceId, PreferencesHelper.deviceId(context));
        assertEquals(PreferencesHelper.pid(context), PreferencesHelper.pid(context));
        assertEquals(PreferencesHelper.sessionId(context), PreferencesHelper.sessionId(context));
        // The device id, pid and session id are expected to differ from one another.
        assertNotEquals(deviceId, PreferencesHelper.pid(context));
        assertNotEquals(PreferencesHelper.pid(context), PreferencesHelper.sessionId(context));

        // Clearing joyo_sdk_preferences makes deviceId produce a new value, so the ids are stored
        // in that file.
        PreferencesHelper.build(context, "joyo_sdk_preferences").clear();
        assertNotEquals(deviceId, PreferencesHelper.deviceId(context));
    }

    @Test
    public void agreementIsReadFromTheSdkPreferences() {
        assertFalse(PreferencesHelper.isAgreedAgreement(context));

        // Storing true under KEY_AGREED in that file with putCommit is enough for
        // isAgreedAgreement to return true.
        PreferencesHelper.build(context, "joyo_sdk_preferences").putCommit(PreferencesHelper.KEY_AGREED, true);

        assertTrue(PreferencesHelper.isAgreedAgreement(context));
    }
}
