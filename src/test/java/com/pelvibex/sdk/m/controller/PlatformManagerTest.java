/*
 * Initialises IYMengSdk with a fresh SdkEvents before every test and checks two rules through it.
 * A login after a logout yields a new token that later logins keep. A paid order returns the
 * game's order extra in the success bundle, with the pay path switched to paid through the static
 * NewSdkManager.paid flag.
 */
package com.pelvibex.sdk.m.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.pelvibex.sdk.m.IYMengSdk;
import com.pelvibex.sdk.m.IYMengSdkConst;
import com.pelvibex.sdk.m.SdkEvents;
import com.pelvibex.sdk.m.confuse.sdk.NewSdkManager;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the account and pay jobs, through IYMengSdk and the SDK's own platform. */
@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {

    private final IYMengSdk sdk = IYMengSdk.getInstance();
    private final SdkEvents game = new SdkEvents();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Because init runs here, the recorded events in each test start with init.
        sdk.doInit(activity, "game-1", game);
    }

    @Test
    public void afterALogoutTheNextLoginSwitchesAndIsReportedAsALogin() {
        sdk.userLogin(activity);
        String first = game.token();
        sdk.userLogout(activity);
        sdk.userLogin(activity);
        String second = game.token();
        // The logout ended the session, so this login made a new token, and the next login reuses
        // it.
        assertNotEquals(first, second);
        sdk.userLogin(activity);
        assertEquals(second, game.token());
        // The login after the logout is reported as a plain login, just like the first.
        assertEquals(Arrays.asList("init", "login", "logout", "login", "login"), game.events);
    }

    @Test
    public void aPaidOrderHandsTheGameItsExtraBack() {
        HashMap<String, String> pay = new HashMap<>();
        pay.put(IYMengSdkConst.KEY_PAY_ORDER_EXTRA, "extra-1");
        // The static flag is set only around the pay call and reset in finally, so a failing pay
        // cannot leave later tests paying.
        NewSdkManager.paid = true;
        try {
            sdk.userPay(activity, pay);
        } finally {
            NewSdkManager.paid = false;
        }
        assertEquals("pay", game.last());
        // game.bundle now holds the pay result, which carries the extra under the same key it was
        // given.
        assertEquals("extra-1", game.bundle.getString(IYMengSdkConst.KEY_PAY_ORDER_EXTRA));
    }
}
