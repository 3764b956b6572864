/*
 * Takes new accounts through the real-name screen after an SMS or WeChat login. It checks what
 * reaches the server, the session saved on the device and, for a minor, the anti-addiction
 * notices. The first notice lets play start, and a later one ends the session once the server
 * reports no time left.
 */
package com.zennetra.sdk;

import static com.zennetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zennetra.sdk.internal.mvp.fragment.LoginGetCaptchaFragment;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.LoginPresenter;
import com.zennetra.sdk.internal.widget.JFCMDialog;

import host.StandInServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5 of the Joyo SDK: the real-name screen and the anti-addiction notice. */
@RunWith(RobolectricTestRunner.class)
public class JoyoSdkRealNameTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = start();
    }

    @Test
    public void aPhoneAccountIsRealNamedWithItsRealCode() throws Exception {
        // A phone account's check goes to account/login/id_check and must carry a non-empty code.
        realName(smsLogin(host, newPhone()), birth(30));
        JSONObject login = new JSONObject(awaitResult("2,2"));
        StandInServer.Call check = last(server().callsTo("account/login/id_check"));
        assertFalse(check.params.get("code").isEmpty());
        assertEquals(SdkModel.readSessionCode(host), login.getString("sessionCode"));
        // The session from the check is live on the server as well as saved on the device.
        assertTrue(server().sessions.containsKey(login.getString("sessionCode")));
    }

    @Test
    public void aWeChatAccountIsRealNamedWithItsSession() {
        JoyoSdk.get().login(host);
        JoyoSdkActivity sdk = next(JoyoSdkActivity.class);
        // WeChat's answer needs the WeChat app: its auth code is handed on as WXEntryActivity would
        LoginPresenter weChat = new LoginPresenter();
        weChat.attachView(fragment(sdk, LoginGetCaptchaFragment.class));
        weChat.loginChannelForWechat("wx-auth-" + newPhone());
        realName(sdk, birth(30));
        awaitResult("2,2");
        // A WeChat account's check goes to account/account_id_check under the saved session, and
        // the login leaves channel 6 saved.
        assertEquals(SdkModel.readSessionCode(host), last(server().callsTo("account/account_id_check")).session);
        assertEquals(6, SdkModel.readLoginChannel(host));
    }

    @Test
    public void aMinorPlaysInTheirTimeAndIsStoppedWhenItRunsOut() {
        JoyoSdkActivity sdk = smsLogin(host, newPhone());
        realName(sdk, birth(10));
        JFCMDialog notice = dialog(JFCMDialog.class);
        // The first notice hides the left and right buttons and offers only the centre one, which
        // lets the login finish.
        assertEquals(View.GONE, view(notice, "joyo_layout_buttons").getVisibility());
        view(notice, "joyo_btn_center").performClick();
        awaitResult("2,2");
        resumeHost();
        // With no daily time left on the server, the next account/info poll shows the stop notice
        // with its left button.
        server().minorDailySeconds = 0;
        try {
            JFCMDialog stop = dialog(JFCMDialog.class); // the account/info poll, every 5 s
            assertEquals(View.VISIBLE, view(stop, "joyo_btn_left").getVisibility());
            view(stop, "joyo_btn_right").performClick();
        } finally {
            // The value is restored in finally, so a failed check does not leave later tests'
            // minors without their 3600 seconds.
            server().minorDailySeconds = 3600;
        }
        // Taking the right button ends the session with 5,2 and clears the local login.
        awaitResult("5,2");
        assertFalse(SdkModel.haveSignedIn(host));
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
