/*
 * Checks ErrorCodeParser's messages against the texts in the app's string resources. Each message
 * is the resource text followed by the code in square brackets. parse wraps a code in a JSON
 * object under err_code, so each case passes through the same path as a server reply.
 */
package com.zennetra.sdk.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennetra.core.basics.android.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's err_code as the SDK words it, and which codes mean the login has expired. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeParserTest {

    @Test
    public void eachCodeGroupGivesItsTextWithTheCode() throws JSONException {
        // One code from each group. For example, 10107 must give the joyo_jwt_failed text followed
        // by " [10107]".
        assertEquals(text("joyo_auto_login_expired") + " [10006]", parse(10006));
        assertEquals(text("joyo_jwt_failed") + " [10107]", parse(10107));
        assertEquals(text("joyo_sms_code_error") + " [11003]", parse(11003));
        assertEquals(text("joyo_app_id_wrong") + " [12001]", parse(12001));
        assertEquals(text("joyo_sms_send_failed") + " [14005]", parse(14005));
    }

    @Test
    public void anUnknownOrMissingCodeGivesTheGenericText() throws JSONException {
        // 99999 falls in no group, so it gets the generic request-error text, still followed by
        // its own code.
        assertEquals(text("joyo_net_request_error") + " [99999]", parse(99999));
        // An object with no err_code key is reported as code -1.
        assertEquals(text("joyo_net_request_error") + " [-1]", ErrorCodeParser.parseMessage(new JSONObject()));
    }

    @Test
    public void onlyTheSessionAndJwtCodesMeanTheLoginHasExpired() {
        assertTrue(ErrorCodeParser.isLoginExpired(10006));
        assertTrue(ErrorCodeParser.isLoginExpired(10106));
        assertTrue(ErrorCodeParser.isLoginExpired(10107));
        // 10025 shares the 100xx prefix with 10006 but is not an expiry code, so expiry is decided
        // by exact code and not by range.
        assertFalse(ErrorCodeParser.isLoginExpired(10025));
        assertFalse(ErrorCodeParser.isLoginExpired(0));
    }

    private static String parse(int code) throws JSONException {
        return ErrorCodeParser.parseMessage(new JSONObject().put("err_code", code));
    }

    private static String text(String name) {
        // The text is looked up by resource name, so the expected strings follow the resources
        // rather than fixed literals.
        return ResourceHelper.getString(name);
    }
}
