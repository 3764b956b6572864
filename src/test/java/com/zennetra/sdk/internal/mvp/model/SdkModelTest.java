/*
 * Tests the saved login kept by SdkModel, using the Robolectric application context. setUp saves a
 * login with session "s1" and registers a callback that records "request,result". savedDaysAgo
 * rewrites session_saved_at so the saved login looks the given number of days old.
 */
package com.zennetra.sdk.internal.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennetra.core.persistence.PreferencesHelper;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved login: used for ten days at most, and ended by the server's expired-session answer. */
@RunWith(RobolectricTestRunner.class)
public class SdkModelTest {

    /**
     * 86,400,000 ms in one day.
     */
    private static final long DAY = 24 * 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws JSONException {
        SdkCallbackManager.get().registerCallback((request, result, msg) -> results.add(request + "," + result));
        LoginInfo login = new LoginInfo(new JSONObject().put("sessionCode", "s1").put("loginCode", "l1"));
        SdkModel.saveLoginStatus(context, "13800000000", login, true);
    }

    @Test
    public void aSavedSessionLogsInAutomaticallyForTenDaysOnly() {
        assertTrue(SdkModel.canAutoLogin(context));
        savedDaysAgo(9);
        assertTrue(SdkModel.canAutoLogin(context));
        // Just past ten days: 10.01 × DAY is 864,864,000 ms before now.
        savedDaysAgo(10.01);
        assertTrue(SdkModel.isSessionStale(context));
        assertFalse(SdkModel.canAutoLogin(context));
        // Clearing auto-login keeps the sign-in, so even a fresh timestamp no longer logs in
        // automatically.
        SdkModel.clearAutoLoginStatus(context);
        savedDaysAgo(0);
        assertFalse(SdkModel.canAutoLogin(context));
        assertTrue(SdkModel.haveSignedIn(context));
    }

    @Test
    public void anExpiredSessionLogsOutOnceAndOnlyIfItIsStillTheSavedOne() {
        // A session code other than the saved one logs nothing out.
        assertFalse(SdkModel.logoutByTokenExpired(context, "an-older-session"));
        assertTrue(SdkModel.haveSignedIn(context));
        assertTrue(SdkModel.logoutByTokenExpired(context, "s1"));
        assertFalse(SdkModel.logoutByTokenExpired(context, "s1"));
        assertFalse(SdkModel.haveSignedIn(context));
        // Only the one logout produced a callback.
        assertEquals(List.of("5,2"), results);
    }

    private void savedDaysAgo(double days) {
        new PreferencesHelper.Builder(context, SdkModel.JOYO_LOGIN_INFO_PREFERENCE)
                .putCommit("session_saved_at", System.currentTimeMillis() - (long) (days * DAY));
    }
}
