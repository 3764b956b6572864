/*
 * Sets up a logged-in IYMengSdk, starts SdkWebActivity with about:blank as its page, and takes the
 * dialog it shows and the script interface registered on that dialog's web view. The tests then
 * call the interface directly, as the page's script would, and check the effect on the game's
 * callbacks, the dialog and the activity.
 */
package com.pelvibex.sdk.s.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvibex.sdk.framework.web.SdkWebDialog;
import com.pelvibex.sdk.m.IYMengSdk;
import com.pelvibex.sdk.m.SdkEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's web page and the calls its script makes into the account system. */
@RunWith(RobolectricTestRunner.class)
public class SdkWebActivityTest {

    private final SdkEvents game = new SdkEvents();
    private SdkWebActivity page;
    private SdkWebDialog dialog;
    private SdkWebActivity.SdkWebJavaScriptInterface script;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init and login come first, so the page's logout and switch act on a live session with a
        // known token.
        IYMengSdk.getInstance().doInit(activity, "game-1", game);
        IYMengSdk.getInstance().userLogin(activity);
        // The activity reads its page address from this extra and loads it into the dialog's web
        // view, as the first test checks.
        Intent intent = new Intent(activity, SdkWebActivity.class).putExtra("", "about:blank");
        page = Robolectric.buildActivity(SdkWebActivity.class, intent).setup().get();
        dialog = (SdkWebDialog) ShadowDialog.getLatestDialog();
        script = (SdkWebActivity.SdkWebJavaScriptInterface) shadowOf(dialog.getWebView()).getJavascriptInterface("");
    }

    @Test
    public void logoutFromThePageLogsTheGameOutAndClosesIt() {
        assertEquals("about:blank", shadowOf(dialog.getWebView()).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        // One logout call must tell the game, dismiss the dialog and finish the activity.
        script.logoutSdkAccount();
        assertEquals("logout", game.last());
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchFromThePageSignsTheGameInAnew() {
        String before = game.token();
        // The switch ends with a login callback whose token differs from the one before.
        script.userSwitch();
        assertEquals("login", game.last());
        assertNotEquals(before, game.token());
    }
}
