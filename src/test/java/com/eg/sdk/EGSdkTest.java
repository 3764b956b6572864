/*
 * Drives EGSdk end to end against the local test server under Robolectric. It covers init and its
 * account/ready request, the warnings for missing keys, login through the Joyo phone, SMS and
 * real-name screens, logout from the user centre, from the game and through the channel plug-in's
 * switch, pay and exit, and the agreement pages. Each test acts through public SDK calls and
 * resource-id names, then waits for the "kind code" strings that the base class records from
 * callbacks. loginThroughJoyo is shared by the tests and uses a fresh phone number on every call.
 */
package com.eg.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.eg.sdk.plugin.PluginManager;
import com.zennetra.core.widget.JoyoCheckBox;
import com.zennetra.core.widget.JoyoEditText;
import com.zennetra.core.widget.ToastDialog;
import com.zennetra.sdk.JoyoSdkActivity;
import com.zennetra.sdk.internal.mvp.JoyoSdkPayActivity;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EGSdkTest extends EGTestBase {

    /** Init → privacy → account/ready → channel plugin → JoyoSdk.init → init 1000. */
    @Test
    public void initPostsAccountReadyAndInitsJoyoWithItsData() throws Exception {
        // The server is set to report these three pay channels as closed before init runs, so the
        // account/ready data carries them.
        server.bannedPayChannels.addAll(Arrays.asList(101, 102, 109));
        // Counting the existing calls first lets get(before) pick out the request this init sends,
        // whatever was logged earlier.
        int before = server.callsTo("account/ready").size();
        initEG();
        StandInServer.Call ready = server.callsTo("account/ready").get(before);
        assertEquals("eg-test-app", ready.params.get("app_id"));
        assertEquals("org.cocos2dx.javascript", ready.params.get("packageName"));
        // The account/ready data reached JoyoSdk.init under "accountReady": every pay channel is closed.
        EGSdk.get().pay(new JSONObject().put("order_id", "o-closed"));
        // Because of the closed channels, pay ends with code 1002 and a toast, and the next line
        // checks the toast's text.
        waitFor("pay 1002", () -> results.contains("pay 1002"));
        assertEquals("当前支付暂时关闭，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** A missing app_id or event_app_id stops init at the warning; EgsdkSdk hands only the key "". */
    @Test
    public void initWithoutAKeyShowsTheWarning() throws Exception {
        hostActivity();
        int before = server.callsTo("account/ready").size();
        // This JSON has no app_id key, so init stops at the app_id warning.
        EGSdk.get().init(new JSONObject(Collections.singletonMap("", "app")));
        TextView content = view(ShadowDialog.getLatestDialog(), "eg_sdk_dialog_warn_content");
        assertEquals("需要在初始化接口中传入 app_id", content.getText().toString());
        // app_id is now present but event_app_id is still missing, so the second warning replaces
        // the first.
        EGSdk.get().init(new JSONObject().put("app_id", "app"));
        content = view(ShadowDialog.getLatestDialog(), "eg_sdk_dialog_warn_content");
        assertEquals("需要在初始化接口中传入 event_app_id", content.getText().toString());
        // Neither rejected init reached the server, so the account/ready count is unchanged.
        assertEquals(before, server.callsTo("account/ready").size());
    }

    /** Logs in through the Joyo screens (a new phone, SMS code, real name born on birth) until login 1000. */
    private String loginThroughJoyo(String birth) throws Exception {
        // Clearing results here means the waits that follow a login see only results produced
        // after it.
        results.clear();
        // The number is 139 followed by the last eight digits of nanoTime, zero-padded. For
        // example, nanoTime 123456789012 % 100000000 = 56789012 gives 13956789012, so each call
        // signs up a new phone.
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000L);
        EGSdk.get().login();
        // login() only starts the login activity by intent, and startedActivity builds it so its
        // views exist.
        Activity login = startedActivity();
        ((JoyoEditText) view(login, "joyo_et_phone_num")).setText(phone);
        ((JoyoCheckBox) view(login, "joyo_cb_agreement")).setChecked(true);
        view(login, "joyo_btn_login_or_register").performClick();
        // The code is typed only when both the code field exists and the server has issued a code
        // for this phone.
        waitFor("SMS code", () -> view(login, "joyo_et_verify_code") != null && server.lastCode(phone) != null);
        ((TextView) view(login, "joyo_et_verify_code")).setText(server.lastCode(phone));
        waitFor("real-name screen", () -> view(login, "joyo_et_id_code") != null);
        ((JoyoEditText) view(login, "joyo_et_real_name")).setText("张三");
        ((JoyoEditText) view(login, "joyo_et_id_code")).setText(StandInServer.idNumber(birth));
        view(login, "joyo_btn_confirm").performClick();
        waitFor("login 1000", () -> {
            // Each check moves the main looper's clock on by three seconds, so tasks posted with a
            // delay after confirming run instead of waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return results.contains("login 1000");
        });
        // The login extras must carry a session the server knows and a non-empty login_code.
        String session = extras.get("login").getString("session_code");
        assertTrue(server.sessions.containsKey(session));
        assertFalse(extras.get("login").getString("login_code").isEmpty());
        return session;
    }

    /** Login through the Joyo screens, then logout in the user centre. */
    @Test
    public void loginThroughJoyoScreensThenLogoutInUserCenter() throws Exception {
        initEG();
        String session = loginThroughJoyo("19900101");
        EGSdk.get().showUserCenter();
        Activity center = startedActivity();
        assertTrue(center instanceof JoyoSdkActivity);
        view(center, "joyo_btn_logout_account").performClick();
        // Presses the left button of the dialog that the logout button opens; the test then
        // expects logout 1000.
        view(ShadowDialog.getLatestDialog(), "joyo_btn_left").performClick();
        waitFor("logout 1000", () -> results.contains("logout 1000"));
        List<StandInServer.Call> logouts = server.callsTo("account/logout");
        // The last account/logout request carries this login's session.
        assertEquals(session, logouts.get(logouts.size() - 1).session);
    }

    /** Logout and the channel plug-in's switch, asked by the game, end the session as the centre does. */
    @Test
    public void logoutAndSwitchFromTheGameEndTheSession() throws Exception {
        initEG();
        String session = loginThroughJoyo("19600101");
        hostActivity(); // the game's screen is on top again (Robolectric keeps the finished login screen)
        // while the server does not know the session it refuses, and the player sees the centre's answer
        StandInServer.Session live = server.sessions.remove(session);
        EGSdk.get().logout();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof ToastDialog && "保存账号信息失败".equals(
                ((TextView) view(ShadowDialog.getLatestDialog(), "tv_toast_message")).getText().toString()));
        // After the refusal the player is still signed in locally.
        assertTrue(SdkModel.haveSignedIn(app));
        // Putting the session back lets the second logout succeed and remove it on the server.
        server.sessions.put(session, live);
        EGSdk.get().logout();
        waitFor("logout 1000", () -> results.contains("logout 1000"));
        assertFalse(server.sessions.containsKey(session));
        assertFalse(SdkModel.haveSignedIn(app));

        session = loginThroughJoyo("19600102"); // an ID number binds one account
        // loginThroughJoyo cleared results, so the logout 1000 awaited next comes from the switch,
        // which also ends the session on the server and locally.
        PluginManager.getManager().getChannelPlugin().switchAccount();
        waitFor("logout 1000", () -> results.contains("logout 1000"));
        assertFalse(server.sessions.containsKey(session));
        assertFalse(SdkModel.haveSignedIn(app));
    }

    /** Exit asks first (cancel → 1001); pay opens the Joyo pay screen (closing it → 1001). */
    @Test
    public void payAndExitReachTheJoyoScreens() throws Exception {
        initEG();
        EGSdk.get().exit(new JSONObject());
        // In the exit dialog the left button cancels, which gives quit 1001.
        view(ShadowDialog.getLatestDialog(), "joyo_btn_left").performClick();
        waitFor("quit 1001", () -> results.contains("quit 1001"));
        // The nanoTime suffix gives every run a new order id.
        EGSdk.get().pay(new JSONObject().put("order_id", "o-" + System.nanoTime()).put("price", "600")
                .put("product_name", "600 金币"));
        Activity pay = startedActivity();
        assertTrue(pay instanceof JoyoSdkPayActivity);
        assertEquals("600 金币", ((TextView) view(pay, "joyo_pay_tv_goods_name")).getText().toString());
        // Closing the pay screen reports pay 1001.
        view(pay, "joyo_pay_iv_close").performClick();
        waitFor("pay 1001", () -> results.contains("pay 1001"));
    }

    /** The three agreement pages open in EGWebViewActivity on their joyo_union_*_url strings. */
    @Test
    public void agreementPagesOpenInTheWebViewActivity() throws Exception {
        // The show methods and the expected page names are matched by array index.
        Runnable[] shows = {DefaultEGSdk.get()::showEGAgreement, DefaultEGSdk.get()::showEGPrivacy,
                DefaultEGSdk.get()::showEGChildrenPrivacy};
        String[] pages = {"union_user_agreement", "union_privacy_protocol", "union_privacy_policy_child_guide"};
        for (int i = 0; i < shows.length; i++) {
            shows[i].run();
            Activity page = startedActivity();
            assertTrue(page instanceof EGWebViewActivity);
            // The expected URL is the server's base URL plus agreement/<page>.html, compared with
            // the last URL the WebView loaded.
            assertEquals(server.baseUrl + "agreement/" + pages[i] + ".html",
                    shadowOf((WebView) view(page, "joyo_union_web_view")).getLastLoadedUrl());
        }
    }
}
