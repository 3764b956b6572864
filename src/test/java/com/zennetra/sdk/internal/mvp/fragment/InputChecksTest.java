/*
 * Tests what the login and real-name screens check on the device and how the server's refusals
 * show up as toasts. It uses SdkTestSupport steps on a host from start(). Counting server calls
 * before and after a rejected input shows that no request was sent for it.
 */
package com.zennetra.sdk.internal.mvp.fragment;

import static com.zennetra.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.sdk.JoyoSdk;
import com.zennetra.sdk.JoyoSdkActivity;
import com.zennetra.sdk.internal.mvp.model.SdkModel;

import host.StandInServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the login and real-name screens check before and after asking the server. */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a host freshly set up by start().
        host = start();
    }

    @Test
    public void aBadPhoneOrNoAgreementSendsNoCodeAndAWrongCodeShowsTheServerMessage() {
        JoyoSdk.get().login(host);
        JoyoSdkActivity sdk = next(JoyoSdkActivity.class);
        LoginGetCaptchaFragment login = fragment(sdk, LoginGetCaptchaFragment.class);
        // Counted before the two rejected clicks and compared after them, to show that neither
        // sent a code.
        int codes = server().callsTo("account/login/phone/code").size();
        type(login, "joyo_et_phone_num", "2380013800");
        click(login, "joyo_btn_login_or_register");
        assertEquals(text("joyo_input_correct_phone_num"), toast());
        String phone = newPhone();
        type(login, "joyo_et_phone_num", phone);
        click(login, "joyo_btn_login_or_register");
        assertEquals(text("joyo_agreement_tips"), toast());
        assertEquals(codes, server().callsTo("account/login/phone/code").size());
        tickAgreement(login);
        click(login, "joyo_btn_login_or_register");
        CaptchaVerifyFragment verify = fragment(sdk, CaptchaVerifyFragment.class);
        ((EditText) view(verify, "joyo_et_verify_code")).setText("000000".equals(server().lastCode(phone)) ? "111111" : "000000");
        waitFor("the server's message", () -> "验证码错误 [11003]".equals(toast()));
    }

    @Test
    public void theNameAndIdNumberAreCheckedAndAnIdNumberOfAnotherAccountIsRefused() {
        // Both accounts below are given the same date, so the second one tries the ID number the
        // first one has already bound.
        LocalDate birth = birth(30);
        realName(smsLogin(host, newPhone()), birth);
        awaitResult("2,2");
        RealNameFragment form = fragment(smsLogin(host, newPhone()), RealNameFragment.class);
        int checks = server().callsTo("account/login/id_check").size();
        // Clicked with the name still empty, which gives the name toast.
        click(form, "joyo_btn_confirm");
        assertEquals(text("joyo_input_correct_name"), toast());
        type(form, "joyo_et_real_name", "李四");
        String id = StandInServer.idNumber(birth.format(DateTimeFormatter.BASIC_ISO_DATE));
        // Seventeen characters is refused on the device; the id_check count below shows no request
        // was made.
        type(form, "joyo_et_id_code", id.substring(0, 17));
        click(form, "joyo_btn_confirm");
        assertEquals(text("joyo_input_correct_id_code"), toast());
        assertEquals(checks, server().callsTo("account/login/id_check").size());
        // Swaps the final character between "0" and "1", keeping the length but spoiling the check
        // digit.
        type(form, "joyo_et_id_code", id.substring(0, 17) + (id.endsWith("0") ? "1" : "0"));
        click(form, "joyo_btn_confirm");
        waitFor("a wrong check digit refused", () -> text("joyo_real_auth_failed").equals(toast()));
        type(form, "joyo_et_id_code", id);
        click(form, "joyo_btn_confirm");
        // The full number of the first account is refused with the bound-ID warning.
        String bound = SdkModel.Error.REAL_AUTH_FAILED_ID_CODE_BE_BOUND.getWarn();
        waitFor("an ID number of another account refused", () -> bound.equals(toast()));
    }

    private static String text(String name) {
        return ResourceHelper.getString(name);
    }
}
