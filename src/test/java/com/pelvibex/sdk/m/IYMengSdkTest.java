/*
 * Exercises IYMengSdk through its public entry under Robolectric: init with a game key, login,
 * pay, exit, the user centre, role reports and the activity lifecycle. SdkEvents records each
 * callback as a string. Results are read from that log, the default shared preferences, started
 * intents, dialogs, toasts and log lines. Most tests start with init, since login depends on a
 * successful one, as loginFailsAfterAFailedInit shows.
 */
package com.pelvibex.sdk.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelvibex.sdk.m.confuse.state.SdkState;
import com.pelvibex.sdk.s.core.activity.SdkWebActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel SDK's jobs through its public entry. Its strings are hidden ("" each), so every map
 * the game gives keeps one entry, and the platform is the SDK's own ({@code SelfPlatform}).
 */
@RunWith(RobolectricTestRunner.class)
public class IYMengSdkTest {

    /**
     * JUnit builds a new test object for each test, so each test gets a fresh SdkEvents whose list
     * holds only that test's callbacks.
     */
    private final IYMengSdk sdk = IYMengSdk.getInstance();
    private final SdkEvents game = new SdkEvents();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every call passes the same SdkEvents, so a later init's outcome becomes the new last()
     * entry.
     */
    private void init(String key) {
        sdk.doInit(activity, key, game);
    }

    /** What the SDK keeps: its keys are all "", so the last value stored. */
    private String storedRoleId() {
        // Reads the role id straight from the default SharedPreferences under game_info_role_id;
        // null means nothing was ever stored there.
        return (String) PreferenceManager.getDefaultSharedPreferences(activity).getAll().get("game_info_role_id");
    }

    /**
     * Builds the game's role map with only the role id set.
     */
    private static HashMap<String, String> map(String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(IYMengSdkConst.KEY_ROLE_ID, value);
        return map;
    }

    @Test
    public void initSucceedsWithAGameKeyAndFailsWithout() {
        init("game-1");
        assertEquals("init", game.last());
        // An empty key fails init with a message that starts with the job name.
        init("");
        assertEquals("initFail:init: no game key", game.last());
    }

    @Test
    public void loginMakesASessionThatTheNextLoginKeeps() {
        init("game-1");
        sdk.userLogin(activity);
        assertEquals("login", game.last());
        String token = game.token();
        // The token is 36 characters long, the length of a UUID in text form.
        assertEquals(36, token.length());
        // A second login while the session is live hands back the same token instead of making a
        // new one.
        sdk.userLogin(activity);
        assertEquals(token, game.token());
    }

    @Test
    public void loginFailsAfterAFailedInit() {
        init("");
        sdk.userLogin(activity);
        assertEquals("loginFail:login: not initialised", game.last());
    }

    @Test
    public void payAnswersUnpaid() {
        init("game-1");
        HashMap<String, String> pay = new HashMap<>();
        pay.put(IYMengSdkConst.KEY_PAY_MONEY, "6");
        sdk.userPay(activity, pay);
        // Pay reports failure as unpaid, with the money value 6 appearing twice in the message.
        assertEquals("payFail:unpaid: 6 6", game.last());
    }

    @Test
    public void exitAsksAndConfirms() {
        init("game-1");
        sdk.doExitGame(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is looked up by its resource name pelvibex_confirm_positive in the
        // activity's package.
        dialog.findViewById(activity.getResources().getIdentifier("pelvibex_confirm_positive", "id", activity.getPackageName())).performClick();
        assertEquals("exit", game.last());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userCentreOpensTheSdkWebPageAtItsHiddenAddress() {
        init("game-1");
        sdk.showUserCenter(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getStringExtra(""));
    }

    @Test
    public void roleReportsKeepTheRoleBesideTheGameKey() {
        init("game-1");
        sdk.submitRoleInfo(IYMengSdkConst.ROLE_ACTION_ENTER_GAME, map("role-7"));
        assertEquals("role-7", storedRoleId());
        // getGid returns the key given to init, so the role report keeps it alongside the role id.
        assertEquals("game-1", sdk.getGid(activity));
        // the event request goes to the SDK's server, whose address is hidden: it fails
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> "-1url == null".equals(l.msg)).count());
    }

    @Test
    public void roleActionsMapToTheirReports() {
        init("game-1");
        // Action 9 is not one of the role actions, so nothing is stored and the preference stays
        // null.
        sdk.submitRoleInfo(9, map("role-9"));
        assertEquals(null, storedRoleId());
        // enter game, create and level up need a role id: without one the player is told
        for (int action = 1; action <= 5; action++) {
            sdk.submitRoleInfo(action, map(""));
        }
        // Three toasts for five actions means two of the actions accept an empty role id without
        // telling the player.
        assertEquals(3, ShadowToast.shownToastCount());
        // The empty role id from one of the loop's calls is what ends up stored.
        assertEquals("", storedRoleId());
    }

    @Test
    public void lifecycleReachesThePlatformAndItsAccountSystem() {
        // onCreate is called before init, and the test expects the lifecycle to work in that
        // order.
        sdk.onCreate(activity, new Bundle());
        init("game-1");
        sdk.userLogin(activity);
        // Login records the activity as SdkState.userSwitchContext, and the lifecycle run ending
        // in onDestroy clears it back to null.
        assertSame(activity, SdkState.userSwitchContext);
        sdk.onStart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onDestroy();
        assertNull(SdkState.userSwitchContext);
    }
}
