/*
 * Checks the smaller JoyoSdk entry points on a started host: the exit confirmation and its two
 * outcomes, the three agreement pages, user info before and after the server expires the session,
 * the vibrate plug-in call, the SDK properties and the login-start report. Results are read
 * through awaitResult and RESULTS, and effects on the server through its recorded sessions,
 * accounts and reports.
 */
package com.zennetra.sdk;

import static com.zennetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Vibrator;
import android.webkit.WebView;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.widget.JoyoWebViewLayout;
import com.zennetra.core.widget.TipsDialog;
import com.zennetra.core.widget.WebViewDialog;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.net.Urls;
import com.zennetra.sdk.internal.report.JReportEnums;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Joyo SDK: exit, agreements, user info, plug-in calls, properties and reports. */
@RunWith(RobolectricTestRunner.class)
public class JoyoSdkTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = start();
    }

    @Test
    public void exitAsksFirstThenReportsCancelOrQuit() {
        JoyoSdk.get().exit(host, null);
        TipsDialog confirm = dialog(TipsDialog.class);
        // Exit first shows a confirmation, and its left button cancels with "exit canceled" and
        // dismisses the dialog.
        assertEquals(ResourceHelper.getString("joyo_want_quit"), text(confirm, "joyo_tv_tips_message"));
        view(confirm, "joyo_btn_left").performClick();
        assertEquals("exit canceled", awaitResult("7,1"));
        assertFalse(confirm.isShowing());
        // the game's callback throws on the quit result, so the System.exit(0) after it is not reached
        JoyoSdk.get().registerCallback((request, result, msg) -> {
            if (request == 7 && result == 2) {
                throw new IllegalStateException("quit");
            }
        });
        JoyoSdk.get().exit(host, null);
        try {
            // The callback's exception comes out of performClick itself. fail throws an
            // AssertionError, which the catch does not take, so the test fails if the quit result
            // never arrives.
            view(dialog(TipsDialog.class), "joyo_btn_right").performClick();
            fail("no quit result");
        } catch (IllegalStateException quit) {
            // The quit result is still recorded even though the callback threw on it.
            assertEquals("exit success", awaitResult("7,2"));
        }
    }

    @Test
    public void showAgreementOpensEachAgreementPage() {
        String[] urls = {Urls.USER_AGREEMENT, Urls.PRIVACY_PROTOCOL, Urls.PRIVACY_POLICY_CHILD_GUIDE};
        // Types 1, 2 and 3 select urls[0], urls[1] and urls[2], and each page must also sit under
        // the server's agreement/ path.
        for (int type = 1; type <= 3; type++) {
            JoyoSdk.get().showAgreement(host, type);
            WebView page = ((JoyoWebViewLayout) view(dialog(WebViewDialog.class), "joyo_web_view")).getWebView();
            assertEquals(urls[type - 1], shadowOf(page).getLastLoadedUrl());
            assertTrue(urls[type - 1].startsWith(server().baseUrl + "agreement/"));
        }
    }

    @Test
    public void getUserInfoAnswersWithTheAccountThenNullAndLogsOutOnceTheSessionHasExpired() throws Exception {
        adultLogin(host);
        List<JSONObject> answers = new ArrayList<>();
        JoyoSdk.get().getUserInfo(answers::add);
        waitFor("the user info", () -> answers.size() == 1);
        // The first answer's aid is a key in the server's accounts.
        assertTrue(server().accounts.containsKey(answers.get(0).getString("aid")));
        server().expireSessions();
        JoyoSdk.get().getUserInfo(answers::add);
        // After expiry the call reports this message with 5,2, answers null and clears the local
        // login.
        assertEquals("登录过期，请重新登录", awaitResult("5,2"));
        assertNull(answers.get(1));
        assertFalse(SdkModel.haveSignedIn(host));
    }

    @Test
    public void pluginExtendVibratesAndPropertiesNameTheChannel() throws Exception {
        JoyoSdk.get().pluginExtend(host, new JSONObject().put("pluginId", "vibrate").put("milliseconds", 300));
        // The milliseconds value from the JSON becomes the vibration length.
        assertEquals(300, shadowOf(host.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(Map.of("channel", "1", "subPkgChannel", "1"), JoyoSdk.get().getSdkProperties(host));
    }

    @Test
    public void loginEventsAreReportedToTheServer() {
        String start = String.valueOf(JReportEnums.EventType.JOYO_LOGIN_START.index());
        String module = String.valueOf(JReportEnums.Module.JOYO_LOGIN.index());
        // Reports already on the server are skipped, so only those sent by this login count.
        int reports = server().reports.size();
        JoyoSdk.get().login(host);
        // Event type and module are sent as the string forms of their enum indexes.
        waitFor("the login start report", () -> server().reports.stream().skip(reports)
                .anyMatch(r -> start.equals(r.get("eventType")) && module.equals(r.get("moduleName"))));
    }
}
