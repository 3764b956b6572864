/*
 * Drives JoyoSdk.init and JoyoSdk.login through the SDK activity's login screens against the
 * server returned by server(). It checks the results reported in RESULTS, the session saved on the
 * device, the phone numbers saved in the local database and the calls the server records. A login
 * either reuses a saved session, which is skipped once it is too old, or goes by phone number and
 * SMS code. By SMS, a new account ends on the real-name screen and an adult goes straight in.
 * Further tests cover backing out, the saved-number popup, and the WeChat and Douyin entries.
 */
package com.zennetra.sdk;

import static com.zennetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.persistence.DbManger;
import com.zennetra.core.persistence.PreferencesHelper;
import com.zennetra.core.persistence.db.LoginInfoContract;
import com.zennetra.core.widget.LoggingDialog;
import com.zennetra.sdk.internal.BaseWXEntryActivity;
import com.zennetra.sdk.internal.mvp.fragment.CaptchaVerifyFragment;
import com.zennetra.sdk.internal.mvp.fragment.LoginGetCaptchaFragment;
import com.zennetra.sdk.internal.mvp.fragment.RealNameFragment;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.InitPresenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Jobs 1-3, 7 and 8 of the Joyo SDK: init, the login entry and the login screens. */
@RunWith(RobolectricTestRunner.class)
public class JoyoSdkLoginTest {

    private Activity host;

    /**
     * Only the host is started here; tests that need a login make one themselves with adultLogin
     * or smsLogin.
     */
    @Before
    public void setUp() throws Exception {
        host = start();
    }

    @Test
    public void initSucceedsWithAnAppIdAndFailsWithout() throws Exception {
        // Clearing first leaves RESULTS with just the two init calls, in call order.
        clearResults();
        JoyoSdk.get().init(host, new JSONObject().put("app_id", "test-app"));
        JoyoSdk.get().init(host, new JSONObject().put("channel", "1"));
        // With an app_id, init reports 1,2; without one it reports 1,3.
        assertEquals(List.of("1,2", "1,3"), RESULTS);
    }

    @Test
    public void loginBeforeInitFails() {
        // Resets the static flag directly, so login treats the SDK as not initialized.
        InitPresenter.sInitialized = false;
        JoyoSdk.get().login(host);
        awaitResult("2,3");
        // Failing for the missing init must not start the SDK activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSavedSessionLogsInAfterTheWelcomeBanner() throws Exception {
        String phone = adultLogin(host);
        clearResults();
        JoyoSdk.get().login(host);
        // A saved session shows the welcome banner before the login goes through.
        String welcome = text(dialog(LoggingDialog.class), "joyo_welcome_text");
        // The number is masked as its first three digits, three stars, then everything from index
        // 8, so 13800138000 becomes 138***000.
        assertTrue(welcome, welcome.startsWith(phone.substring(0, 3) + "***" + phone.substring(8)));
        JSONObject login = new JSONObject(awaitResult("2,2"));
        assertEquals(SdkModel.readSessionCode(host), login.getString("sessionCode"));
        // The code sent to account/login/session is the one saved on the device and handed back in
        // the login result.
        assertEquals(login.getString("sessionCode"),
                last(server().callsTo("account/login/session")).params.get("sessionCode"));
    }

    @Test
    public void aSessionSavedOverTenDaysAgoGoesToTheLoginScreen() {
        adultLogin(host);
        // Sets the saved time eleven days back: 11 × 24 × 3,600,000 = 950,400,000 ms.
        new PreferencesHelper.Builder(host, SdkModel.JOYO_LOGIN_INFO_PREFERENCE)
                .putCommit("session_saved_at", System.currentTimeMillis() - 11 * 24 * 3600_000L);
        int sessionLogins = server().callsTo("account/login/session").size();
        JoyoSdk.get().login(host);
        fragment(next(JoyoSdkActivity.class), LoginGetCaptchaFragment.class);
        // The call count is unchanged, so no session login was tried before the login screen
        // appeared.
        assertEquals(sessionLogins, server().callsTo("account/login/session").size());
    }

    @Test
    public void smsLoginSendsANewAccountFromTheCodeScreenToTheRealNameScreen() {
        String phone = newPhone();
        JoyoSdk.get().login(host);
        JoyoSdkActivity sdk = next(JoyoSdkActivity.class);
        LoginGetCaptchaFragment login = fragment(sdk, LoginGetCaptchaFragment.class);
        type(login, "joyo_et_phone_num", phone);
        tickAgreement(login);
        click(login, "joyo_btn_login_or_register");
        // Clicking login moves to the code screen, whose resend button starts disabled while its
        // count-down runs.
        CaptchaVerifyFragment verify = fragment(sdk, CaptchaVerifyFragment.class);
        View resend = view(verify, "joyo_btn_count_down");
        assertFalse(resend.isEnabled());
        // Idling 61 seconds lets the count-down finish so resend works, and the second code is
        // sent asynchronously, hence the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        resend.performClick();
        waitFor("a second code", () -> codesSentTo(phone) == 2);
        ((EditText) view(verify, "joyo_et_verify_code")).setText(server().lastCode(phone));
        fragment(sdk, RealNameFragment.class);
        // A new account stops at real name, so no login result has been added to the 1,2 already
        // recorded.
        assertTrue(RESULTS.toString(), RESULTS.equals(List.of("1,2")));
    }

    @Test
    public void anAdultLogsStraightInBySmsAndTheLoginIsSaved() throws Exception {
        String phone = adultLogin(host);
        String other = adultLogin(host);
        // Saved numbers come back newest first, so index 0 is the one logged in last.
        waitFor("the other number saved last", () -> savedPhones().indexOf(other) == 0);
        clearResults();
        // Logging in again with the older number moves it back to the front.
        JoyoSdkActivity sdk = smsLogin(host, phone);
        JSONObject login = new JSONObject(awaitResult("2,2"));
        assertTrue(sdk.isFinishing());
        assertEquals(SdkModel.readSessionCode(host), login.getString("sessionCode"));
        waitFor("the number saved", () -> savedPhones().indexOf(phone) == 0);
    }

    @Test
    public void backOnTheCodeScreenReturnsToThePhoneThenCancelsTheLogin() {
        JoyoSdk.get().login(host);
        JoyoSdkActivity sdk = next(JoyoSdkActivity.class);
        LoginGetCaptchaFragment login = fragment(sdk, LoginGetCaptchaFragment.class);
        type(login, "joyo_et_phone_num", newPhone());
        tickAgreement(login);
        click(login, "joyo_btn_login_or_register");
        fragment(sdk, CaptchaVerifyFragment.class);
        // The first back press leaves the code screen for the phone screen without closing the
        // activity, and the second cancels the login with 2,1 and finishes it.
        sdk.onBackPressed();
        fragment(sdk, LoginGetCaptchaFragment.class);
        assertFalse(sdk.isFinishing());
        sdk.onBackPressed();
        awaitResult("2,1");
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void savedPhoneNumbersAreListedPickedAndDeleted() {
        String first = adultLogin(host);
        String second = adultLogin(host);
        waitFor("both numbers saved", () -> savedPhones().indexOf(second) == 0 && savedPhones().indexOf(first) == 1);
        SdkModel.clearLoginStatus(host);
        JoyoSdk.get().login(host);
        LoginGetCaptchaFragment login = fragment(next(JoyoSdkActivity.class), LoginGetCaptchaFragment.class);
        // Starts from an empty phone field, and the options icon then opens a popup listing the
        // saved numbers.
        type(login, "joyo_et_phone_num", "");
        click(login, "joyo_iv_options");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Row 0 is the newest number, second, and its delete icon removes it from the database and
        // closes the popup.
        list.getAdapter().getView(0, null, list).findViewById(ResourceHelper.getViewId("joyo_iv_local_delete"))
                .performClick();
        waitFor("the popup closed on the delete", () -> !popup.isShowing());
        assertFalse(savedPhones().contains(second));
        assertTrue(savedPhones().contains(first));
        // When the list is reopened it starts with first, and picking row 0 writes that number
        // into the phone widget's inner input.
        click(login, "joyo_iv_options");
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        assertEquals(first, ((EditText) view(login, "joyo_et_input")).getText().toString());
    }

    @Test
    public void weChatLoginNeedsTheAgreementAndTheAppAndDouyinStaysHidden() {
        JoyoSdk.get().login(host);
        JoyoSdkActivity sdk = next(JoyoSdkActivity.class);
        LoginGetCaptchaFragment login = fragment(sdk, LoginGetCaptchaFragment.class);
        // The Douyin entry is hidden before any click.
        assertEquals(View.GONE, view(login, "joyo_layout_douyin_login").getVisibility());
        View weChat = view(login, "joyo_layout_wechat_login");
        weChat.performClick();
        // Without the agreement ticked, the WeChat click only shows this toast.
        assertEquals(ResourceHelper.getString("joyo_agreement_tips"), toast());
        tickAgreement(login);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        int channelLogins = server().callsTo("account/login/channel").size();
        weChat.performClick();
        // With the agreement ticked, the click sets BaseWXEntryActivity.sWechatAppId, but no
        // channel login reaches the server, the activity stays open and no login result is added.
        assertEquals("wx0000000000standin", BaseWXEntryActivity.sWechatAppId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(channelLogins, server().callsTo("account/login/channel").size());
        assertFalse(sdk.isFinishing());
        assertEquals(List.of("1,2"), RESULTS);
    }

    /**
     * Lists the phone numbers in the local login table in the order queryAll returns them, which
     * these tests rely on being newest first.
     */
    private static List<String> savedPhones() {
        List<String> phones = new ArrayList<>();
        for (LoginInfoContract.LoginInfoEntry entry : DbManger.get().getLoginInfoDao().queryAll()) {
            phones.add(entry.mPhoneNum);
        }
        return phones;
    }

    /**
     * Counts only the code requests the server recorded for this phone number, so requests for
     * other numbers do not count.
     */
    private static long codesSentTo(String phone) {
        return server().callsTo("account/login/phone/code").stream()
                .filter(call -> phone.equals(call.params.get("phone"))).count();
    }

    /**
     * Fails with IndexOutOfBoundsException when no call was recorded.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
