/*
 * Sends ApiManager requests on the engine's GL thread through BridgeTestBase and checks the
 * answers that reach the engine's callbacks, each named by the request's callback id with a JSON
 * answer. Every test first waits for the privacy confirmation and then sends login, pay,
 * user-centre, config or role-report requests. A routed type answers with code 0 or the channel's
 * result. An unrouted type gives -1001, an unreadable request gives -1, and some types give no
 * answer at all.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvibex.sdk.framework.web.SdkWebDialog;
import com.pelvibex.sdk.s.core.activity.SdkWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account, pay and report jobs the engine asks ApiManager for; the channel SDK under it runs
 * on its own platform (its strings are hidden), which signs in and answers every order unpaid.
 */
public class ApiManagerTest extends BridgeTestBase {

    /**
     * The privacy callback, confirmed true, is taken as the sign that the SDK is ready, so every
     * test calls this before anything else.
     */
    private void sdkReady() throws Exception {
        engineRuns(() -> ApiManager.showPrivacy("{}", "privacy"));
        assertEquals("privacyConfirmCallback(privacy, true)", awaitEngine("privacyConfirmCallback"));
    }

    @Test
    public void loginGoesToTheSdkForItsTypeOnly() throws Exception {
        sdkReady();
        engineRuns(() -> ApiManager.toAuthLogin("{\"loginType\":17}", "login1"));
        String call = awaitEngine("loginCallback");
        assertTrue(call, call.startsWith("loginCallback(login1, "));
        assertEquals(0, json(call).getInt("code"));
        // data is itself a JSON string, so it is parsed a second time to reach token.
        assertEquals(36, new JSONObject(json(call).getString("data")).getString("token").length());

        engineRuns(() -> ApiManager.toAuthLogin("{\"loginType\":99}", "login2"));
        // A loginType the bridge does not route gives -1001. A request with no loginType at all
        // gives -1 instead.
        assertEquals(-1001, json(awaitEngine("loginCallback")).getInt("code"));
        engineRuns(() -> ApiManager.toAuthLogin("{}", "login3"));
        assertEquals(-1, json(awaitEngine("loginCallback")).getInt("code"));
        // the third-party types are not in this build: no answer
        engineRuns(() -> ApiManager.toAuthLogin("{\"loginType\":4}", "login4"));
        // reached settles first, so an empty list means no loginCallback arrived even after both
        // threads went idle.
        assertEquals(0, reached("loginCallback").size());
    }

    /**
     * pay_extra holds the pay type as a JSON string nested inside the outer object, and pay_params
     * is passed as given. For example, pay(18, "{}") gives
     * {"pay_extra":"{\"pay_type\":18}","pay_params":"{}"}.
     */
    private static String pay(int type, String params) throws Exception {
        return new JSONObject().put("pay_extra", new JSONObject().put("pay_type", type).toString())
                .put("pay_params", params).toString();
    }

    @Test
    public void payGoesToTheSdkForItsTypeOnly() throws Exception {
        sdkReady();
        // the channel SDK's keys are hidden (all ""): its one pay field keeps the last value, the server name
        engineRuns(() -> ApiManager.requestPay(pay(18, "{\"price\":\"6\",\"server_name\":\"S1\"}"), "pay1"));
        String call = awaitEngine("payCallback");
        assertTrue(call, call.startsWith("payCallback(pay1, "));
        // The channel platform answers every order as unpaid, so a routed order ends with code -1
        // and a msg that starts with "unpaid".
        assertEquals(-1, json(call).getInt("code"));
        assertTrue(call, json(call).getString("msg").startsWith("unpaid"));

        engineRuns(() -> ApiManager.requestPay(pay(3, "{}"), "pay2"));
        // Pay type 3 is not routed (-1001), and a request that is not JSON gives -1.
        assertEquals(-1001, json(awaitEngine("payCallback")).getInt("code"));
        engineRuns(() -> ApiManager.requestPay("not json", "pay3"));
        assertEquals(-1, json(awaitEngine("payCallback")).getInt("code"));
        engineRuns(() -> ApiManager.requestPay(pay(8, "{}"), "pay4"));
        // Pay type 8 produces no payCallback at all, the same as login type 4.
        assertEquals(0, reached("payCallback").size());
    }

    @Test
    public void userCentreLogoutReachesTheRegisteredCallback() throws Exception {
        sdkReady();
        // The id registered here is where events started by the SDK are sent, as opposed to the
        // per-request callback ids.
        engineRuns(() -> ApiManager.registerCallback("events"));
        engineRuns(() -> ApiManager.toAuthLogin("{\"loginType\":17}", "login"));
        awaitEngine("loginCallback");
        // Operation 5 opens the user centre. After settling, the next started activity shows that
        // it launched SdkWebActivity.
        engineRuns(() -> ApiManager.onComOperate(5, "{}", "centre"));
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SdkWebActivity.class.getName(), started.getComponent().getClassName());
        // the page's address is hidden (""), so the page stays blank: the test gives it one
        Robolectric.buildActivity(SdkWebActivity.class, started.putExtra("", "about:blank")).setup();
        // The activity shows its page in a dialog, so the latest shown dialog is that page.
        SdkWebDialog page = (SdkWebDialog) ShadowDialog.getLatestDialog();

        ((SdkWebActivity.SdkWebJavaScriptInterface) shadowOf(page.getWebView()).getJavascriptInterface(""))
                .logoutSdkAccount();

        // The logout started in the page arrives on the registered "events" callback with
        // operateType 9. Nothing is sent to commonCallback for the "centre" request.
        String call = awaitEngine("registerCallback");
        assertTrue(call, call.startsWith("registerCallback(events, "));
        assertEquals(0, json(call).getInt("code"));
        assertEquals(9, json(call).getInt("operateType"));
        assertEquals(0, reached("commonCallback").size());
    }

    @Test
    public void sdkConfigAnswersTheGameAndChannelIds() throws Exception {
        sdkReady();
        engineRuns(() -> ApiManager.onComOperate(6, "{}", "config"));
        String call = awaitEngine("commonCallback");
        assertTrue(call, call.startsWith("commonCallback(config, "));
        // data is a JSON string holding the configuration, so it is parsed again. operateType
        // echoes the requested operation 6.
        JSONObject config = new JSONObject(json(call).getString("data"));
        assertEquals("YOUR_GAME_KEY", config.getString("gid"));
        assertEquals(6, json(call).getInt("operateType"));
    }

    @Test
    public void roleReportsMapTheirActionAndRejectAnUnknownOne() throws Exception {
        sdkReady();
        // entering the game without a role (with hidden keys: no field at all) is told to the
        // player; going offline needs no role
        engineRuns(() -> ApiManager.onComOperate(10, "{\"action\":\"EnterGame\"}", "role1"));
        assertEquals(0, json(awaitEngine("commonCallback")).getInt("code"));
        // This is the first toast of the test, and it reports the missing role.
        assertEquals(1, ShadowToast.shownToastCount());
        engineRuns(() -> ApiManager.onComOperate(10, "{\"action\":\"offline\"}", "role2"));
        assertEquals(0, json(awaitEngine("commonCallback")).getInt("code"));
        // The count stays at 1, so going offline without a role shows no toast.
        assertEquals(1, ShadowToast.shownToastCount());

        engineRuns(() -> ApiManager.onComOperate(10, "{\"action\":\"roleCreate\"}", "role4"));
        // roleCreate is a mapped action and answers code 0 even without role fields.
        assertEquals(0, json(awaitEngine("commonCallback")).getInt("code"));

        engineRuns(() -> ApiManager.onComOperate(10, "{\"action\":\"dance\",\"role_id\":\"r1\"}", "role3"));
        JSONObject bad = json(awaitEngine("commonCallback"));
        // An action the bridge does not map gives -1 and a message that names the action.
        assertEquals(-1, bad.getInt("code"));
        assertEquals("无效的角色上报 action: dance", bad.getString("msg"));
    }
}
