/*
 * Exercises the account centre that JoyoSdk.userCenter opens, against the server returned by
 * server(). Each test starts with an adult logged in and opens the centre through openCentre. It
 * then compares what the screen shows and sends with the server's accounts, sessions and recorded
 * calls. The tests cover copying the user id, the agreement page, changing nickname and avatar,
 * the three ways of ending a session, and an expired session met when the centre opens.
 */
package com.zennetra.sdk;

import static com.zennetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.widget.JoyoWebViewLayout;
import com.zennetra.core.widget.TipsDialog;
import com.zennetra.core.widget.WebViewDialog;
import com.zennetra.sdk.internal.mvp.fragment.AccountFragment;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.net.Urls;
import com.zennetra.sdk.internal.widget.ChangeProfileDialog;
import com.zennetra.sdk.internal.widget.UserAgreementAndPrivacyPolicyDialog;

import host.StandInServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Joyo SDK: the account centre, and the server's 10006 on opening it. */
@RunWith(RobolectricTestRunner.class)
public class JoyoSdkAccountTest {

    private Activity host;

    /**
     * Every test needs a signed-in account before the centre opens, and the results of start and
     * login are cleared so that later checks see only the test's own.
     */
    @Before
    public void setUp() throws Exception {
        host = start();
        adultLogin(host);
        clearResults();
    }

    @Test
    public void theCentreShowsTheAccountCopiesItsIdAndOpensTheAgreements() {
        AccountFragment centre = openCentre();
        String id = ((TextView) view(centre, "joyo_tv_user_id")).getText().toString();
        // The id shown on screen is the key into the server's accounts map.
        StandInServer.Account account = server().accounts.get(id);
        assertEquals(account.nickname, ((TextView) view(centre, "joyo_tv_user_nick_name")).getText().toString());
        click(centre, "joyo_iv_copy_user_id");
        ClipboardManager clipboard = host.getSystemService(ClipboardManager.class);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ResourceHelper.getString("joyo_id_copied_to_clipboard"),
                toast());
        click(centre, "joyo_iv_policy");
        // The policy icon opens the agreements dialog, and its user-agreement row opens a web-view
        // dialog whose page must load Urls.USER_AGREEMENT.
        view(dialog(UserAgreementAndPrivacyPolicyDialog.class), "joyo_layout_user_agreement").performClick();
        WebView page = ((JoyoWebViewLayout) view(dialog(WebViewDialog.class), "joyo_web_view")).getWebView();
        assertEquals(Urls.USER_AGREEMENT, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theNicknameButtonChangesNicknameAndAvatar() throws Exception {
        AccountFragment centre = openCentre();
        StandInServer.Account account = server().accounts.get(
                ((TextView) view(centre, "joyo_tv_user_id")).getText().toString());
        click(centre, "joyo_iv_modify_nick_name");
        ChangeProfileDialog profile = dialog(ChangeProfileDialog.class);
        GridView avatars = view(profile, "joyo_gv_avatar_list");
        // The avatars load asynchronously, so the test waits until the adapter holds all 12 before
        // picking one.
        waitFor("the avatars", () -> avatars.getAdapter().getCount() == 12);
        ((EditText) view(profile, "joyo_et_nick_name")).setText("新名字");
        // Position 2 is the third avatar, which the server serves as avatars/3.png.
        avatars.getAdapter().getView(2, null, avatars).performClick();
        view(profile, "joyo_btn_confirm_change").performClick();
        JSONObject changed = new JSONObject(awaitResult("17,2"));
        assertEquals("新名字", changed.getString("nick_name"));
        assertEquals(server().baseUrl + "avatars/3.png", changed.getString("avatar"));
        // Both the server-side account and the centre's label follow the change, not only the
        // result message.
        assertEquals("新名字", account.nickname);
        assertEquals(changed.getString("avatar"), account.avatar);
        assertEquals("新名字", ((TextView) view(centre, "joyo_tv_user_nick_name")).getText().toString());
    }

    @Test
    public void switchLogOutAndDeleteEachEndTheSession() {
        // Each row holds the button to click, the result to wait for, and the server path whose
        // last call must carry the ended session.
        String[][] cases = {{"joyo_btn_switch_account", "4,2", "account/logout"},
            {"joyo_btn_logout_account", "5,2", "account/logout"},
            {"joyo_iv_delete_account", "5,2", "account/del_account"}};
        for (String[] c : cases) {
            // The session is read at the start of each pass, because the login at the end of the
            // previous pass made a new one.
            String session = SdkModel.readSessionCode(host);
            click(openCentre(), c[0]);
            TipsDialog confirm = dialog(TipsDialog.class);
            // The same 16 seconds are idled in all three cases, though only the delete
            // confirmation needs them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // delete counts down first
            view(confirm, "joyo_btn_left").performClick();
            awaitResult(c[1]);
            assertFalse(SdkModel.haveSignedIn(host));
            assertFalse(c[0], server().sessions.containsKey(session));
            assertEquals(session, last(server().callsTo(c[2])).session);
            // Logs back in so the next case has a session to end.
            adultLogin(host);
        }
    }

    @Test
    public void anExpiredSessionEndsTheLocalLoginWhenTheCentreOpens() {
        // The server expires its sessions while the device still holds one locally.
        server().expireSessions();
        JoyoSdk.get().userCenter(host);
        JoyoSdkActivity sdk = next(JoyoSdkActivity.class);
        // Opening the centre with the expired session returns this message, finishes the SDK
        // activity and clears the local login.
        assertEquals("登录过期，请重新登录", awaitResult("5,2"));
        assertTrue(sdk.isFinishing());
        assertFalse(SdkModel.haveSignedIn(host));
    }

    private AccountFragment openCentre() {
        JoyoSdk.get().userCenter(host);
        AccountFragment centre = fragment(next(JoyoSdkActivity.class), AccountFragment.class);
        TextView id = view(centre, "joyo_tv_user_id");
        // The account is filled in after the screen opens, so callers wait for a non-empty id
        // before reading anything from it.
        waitFor("the account", () -> id.length() > 0);
        return centre;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, which fails the test when no call was
     * recorded.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
