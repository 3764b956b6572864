/*
 * Adapts the EGSdk channel SDK to the PlatformCore lifecycle. Each m* override logs through the
 * prefixing sendLog and hands off to a detail* helper that drives EGSdk. Results of init, login,
 * pay, logout and exit come back through the one EGSdkCallback that registerCallback installs
 * before init. These results are forwarded to getPlatformCallBack(). A channel login is not final:
 * its token goes to the server through MReqPublic.mLogin, and only after mLoginSuccess is the user
 * marked as logged in. State shared across calls is the init flag, the login flag and the switch
 * flag, which decides whether a login outcome is reported as a login or as an account switch.
 */
package com.pelvibex.sdk.channel.egsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eg.sdk.EGSdk;
import com.eg.sdk.EGSdkCommon;
import com.eg.sdk.callback.EGSdkCallback;
import com.eg.sdk.internal.widget.PrivacyDialog;
import com.eg.sdk.util.ResourceIdentifier;
import com.pelvibex.sdk.framework.http.HttpCallBack;
import com.pelvibex.sdk.m.controller.PlatformCore;
import com.pelvibex.sdk.m.http.MReqPublic;
import com.pelvibex.sdk.m.interfaces.MLoginCallback;
import com.pelvibex.sdk.m.model.constant.MsdkConstant;
import com.pelvibex.sdk.open.interfaces.PelviBexCallback;
import com.pelvibex.sdk.open.utils.StringTable;
import com.pelvibex.sdk.open.utils.OUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EgsdkSdk extends PlatformCore {
    /**
     * Prefix that sendLog puts on log lines. It is built per instance from the runtime class name,
     * so a subclass logs under its own name.
     */
    private final String PlatformName = getClass().getSimpleName() + StringTable.decode(StringTable.decode(""));


    /**
     * Set by mInit through a cast, so a non-Activity context makes mInit throw ClassCastException.
     * checkToken passes it to the server login request, so it must be set before any login token
     * arrives.
     */
    private Activity activity;

    /**
     * Bound to the main looper, so the delayed login retry runs on the UI thread whichever thread
     * called mUserLogin.
     */
    private final Handler mainHandle = new Handler(Looper.getMainLooper());


    /**
     * Holds the caller's map from the latest submitRoleData call, as a reference and not a copy;
     * each role event replaces it.
     */
    private HashMap<String, String> roleData = new HashMap<>();


    /**
     * Written only by onInitCallback. It lets detailInit skip a second init and lets
     * detailUserLogin stop waiting.
     */
    private boolean isPlatformInitSuccess = false;


    /**
     * Set true only when a server-verified login reaches handleLoginAndSwitchCallbackBundle. It is
     * cleared on login failure and on logout success; detailUserSwitch branches on it.
     */
    private boolean isLogin = false;

    /**
     * Passed to the handleLoginAndSwitch* methods so that one login flow can report either a login
     * or a switch result.
     */
    boolean isPlatformSwitch = false;

    /**
     * Shows the channel privacy dialog and reports code 1 only after the user agrees; no other
     * outcome is reported here.
     */
    @Override
    public void beforeInit(Context context, final PelviBexCallback callback) {
        PrivacyDialog.showDialog(ResourceIdentifier.getString(StringTable.decode(StringTable.decode(""))), new PrivacyDialog.OnAgreeCallback() {

            @Override
            public void onAgreed() {
                OUtils.callback(callback, 1);
            }
        });
    }

    @Override
    public void mInit(Context context) {
        super.mInit(context);


        // Stored before detailInit so that checkToken already has an Activity when the channel
        // delivers a login token.
        this.activity = (Activity) context;

        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        detailInit();
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
        // Cleared so that the coming login result goes down the login path, not the switch path.
        isPlatformSwitch = false;


        detailUserLogin();
    }

    @Override
    public void mUserLogout(Context context) {
        super.mUserLogout(context);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));



        // The logout outcome arrives later through onLogoutCallback, not as a return value.
        detailUserLogout();
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
        // Set before detailUserSwitch. When no user is logged in, the switch becomes a login whose
        // result is reported as a switch. The flag stays set until the next mUserLogin.
        isPlatformSwitch = true;



        detailUserSwitch();
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> payData) {
        super.mUserPay(context, payData);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        // payData is passed on unchecked; detailUserPay turns any failure into onPayFail.
        detailUserPay(payData);
    }

    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        detailExitGame();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> roleData) {
        super.mRoleCreate(roleData);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        // Each role hook passes its own action constant, and submitRoleData accepts all five of
        // them.
        submitRoleData(roleData, MsdkConstant.SUBMIT_ACTION_ROLE_CREATE);
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> roleData) {
        super.mRoleEnterGame(roleData);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        submitRoleData(roleData, MsdkConstant.SUBMIT_ACTION_ROLE_ENTER_GAME);
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> roleData) {
        super.mRoleUpgrade(roleData);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        submitRoleData(roleData, MsdkConstant.SUBMIT_ACTION_ROLE_UPLEVEL);
    }

    @Override
    public void mRoleUpdate(HashMap<String, String> roleData) {
        super.mRoleUpdate(roleData);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        submitRoleData(roleData, MsdkConstant.SUBMIT_ACTION_ROLE_CHANGE);
    }

    @Override
    public void mRoleOffline(HashMap<String, String> roleData) {
        super.mRoleOffline(roleData);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));

        submitRoleData(roleData, MsdkConstant.SUBMIT_ACTION_ROLE_OFFLINE);
    }

    /**
     * The lifecycle hooks from here down to mOnConfigurationChanged only delegate to PlatformCore
     * and log; this class forwards none of these events to EGSdk.
     */
    @Override
    public void mOnRestart() {
        super.mOnRestart();
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnNewIntent(Intent intent) {
        super.mOnNewIntent(intent);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {
        super.mOnConfigurationChanged(newConfig);
        sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
    }

    /**
     * After a successful init, a repeat call reports success at once without calling EGSdk again.
     * Otherwise it reads the app id from the platform config and starts the channel init.
     */
    private void detailInit() {

        if (isPlatformInitSuccess) {
            sendLog(StringTable.decode(StringTable.decode("")));
            getPlatformCallBack().onInitSuccess();
            return;
        }
        String appId = getPlatformConfig().getPropOrigialValue(StringTable.decode(StringTable.decode("")));
        sendLog(StringTable.decode(StringTable.decode("")) + appId);

        // Must come before init, because EGSdk reports the init outcome through this callback.
        // Each unsuccessful attempt passes a new callback object.
        registerCallback();

        Map<String, Object> map = new HashMap<>();
        map.put(StringTable.decode(StringTable.decode("")), appId);
        map.put(StringTable.decode(StringTable.decode("")), StringTable.decode(StringTable.decode("")));
        JSONObject jObj = new JSONObject(map);
        EGSdk.get().init(jObj);
    }

    private void registerCallback() {
        // All channel results flow through this anonymous callback. Each handler logs the code and
        // payload, then maps known codes and ignores the rest.
        EGSdk.get().registerCallback(new EGSdkCallback() {

            @Override
            public void onInitCallback(int msg, JSONObject data) {
                sendLog(StringTable.decode(StringTable.decode("")) + msg + StringTable.decode(StringTable.decode("")) + data);
                switch (msg) {
                    case EGSdkCommon.SUCCESS:
                        // Once this is set, later detailInit calls return early and a pending
                        // delayLoginRunnable calls login on its next run.
                        isPlatformInitSuccess = true;
                        getPlatformCallBack().onInitSuccess();
                        break;
                    case EGSdkCommon.FAILURE:
                        isPlatformInitSuccess = false;
                        // The flag is reset so that a later mInit tries the channel init again.
                        // The message is the numeric code followed by a suffix.
                        getPlatformCallBack().onInitFail(msg + StringTable.decode(StringTable.decode("")));
                        break;
                    default:
                }
            }


            @Override
            public void onLoginCallback(int msg, JSONObject data) {
                sendLog(StringTable.decode(StringTable.decode("")) + msg + StringTable.decode(StringTable.decode("")) + data);
                switch (msg) {
                    case EGSdkCommon.SUCCESS:
                        // The token is not trusted directly: checkToken sends it to the server
                        // first, and only the server result completes the login.
                        String token = data.optString(StringTable.decode(StringTable.decode("")));
                        HashMap<String, String> map = new HashMap<>();
                        map.put(StringTable.decode(StringTable.decode("")), token);
                        checkToken(map);
                        break;
                    case EGSdkCommon.CANCEL:
                        // Cancel and failure both go to loginFail, which clears isLogin before
                        // reporting.
                        loginFail(msg + StringTable.decode(StringTable.decode("")));
                        break;
                    case EGSdkCommon.FAILURE:
                        loginFail(msg + StringTable.decode(StringTable.decode("")));
                        break;
                    default:
                }
            }


            @Override
            public void onPayCallback(int msg, JSONObject data) {
                sendLog(StringTable.decode(StringTable.decode("")) + msg + StringTable.decode(StringTable.decode("")) + data);
                switch (msg) {
                    // Pay results are matched on the literal codes 1000, 1001 and 1002. Success
                    // passes an empty Bundle, so no order details reach the platform callback.
                    case 1000:

                        getPlatformCallBack().onPaySuccess(new Bundle());
                        break;
                    case 1001:
                        getPlatformCallBack().onPayFail(MsdkConstant.CALLBACK_PAY_CANCEL);
                        break;
                    case 1002:
                        getPlatformCallBack().onPayFail(MsdkConstant.CALLBACK_PAY_FAIL);
                        break;
                    default:
                }
            }


            @Override
            public void onLogoutCallback(int msg, JSONObject data) {
                sendLog(StringTable.decode(StringTable.decode("")) + msg + StringTable.decode(StringTable.decode("")) + data);
                switch (msg) {
                    case EGSdkCommon.SUCCESS:
                        // logoutSuccess clears isLogin, so a later mUserSwitch takes its login
                        // branch.
                        logoutSuccess();
                        break;
                    case EGSdkCommon.FAILURE:
                        logoutFail(msg + StringTable.decode(StringTable.decode("")));
                        break;
                    default:
                }
            }


            @Override
            public void onQuitCallback(int msg, JSONObject data) {
                sendLog(StringTable.decode(StringTable.decode("")) + msg + StringTable.decode(StringTable.decode("")) + data);

                switch (msg) {
                    case EGSdkCommon.SUCCESS:
                        getPlatformCallBack().onExitGameSuccess();
                        break;
                    case EGSdkCommon.FAILURE:
                        getPlatformCallBack().onExitGameFail();
                        break;
                    default:
                }
            }


            @Override
            public void onCommonCallback(int msg, JSONObject data) {
                // Common events are only logged; nothing is forwarded.
                sendLog(StringTable.decode(StringTable.decode("")) + msg + StringTable.decode(StringTable.decode("")) + data);


            }
        });
    }

    /**
     * Calls EGSdk login once init has succeeded. Until then, each delayLoginRunnable run calls
     * back here, so the check repeats every 1000 ms with no limit.
     */
    private void detailUserLogin() {

        if (isPlatformInitSuccess) {
            EGSdk.get().login();
        } else {
            // Platform not initialised yet: retry the login after a short delay
            sendLog(StringTable.decode(StringTable.decode("")));
            // Removing before posting keeps at most one retry pending. For example, three
            // mUserLogin calls 200 ms apart leave one retry, due 1000 ms after the last call.
            mainHandle.removeCallbacks(delayLoginRunnable);
            mainHandle.postDelayed(delayLoginRunnable, 1000);
        }
    }


    /**
     * Kept in a field so removeCallbacks can match the same instance. A new Runnable on each call
     * would never be removed.
     */
    private final Runnable delayLoginRunnable = new Runnable() {
        @Override
        public void run() {
            detailUserLogin();
        }
    };

    private void detailUserLogout() {
        EGSdk.get().logout();
    }

    /**
     * When logged in, a switch only logs out, and the login half is left to later calls. When not
     * logged in, it logs in directly with isPlatformSwitch already true.
     */
    private void detailUserSwitch() {
        sendLog(StringTable.decode(StringTable.decode("")) + isLogin);
        if (isLogin == true) {
            detailUserLogout();
        } else {
            detailUserLogin();
        }
    }

    /**
     * Parses the channel order JSON held in payData and copies seven fields into a new object for
     * EGSdk pay. Bad order data reports onPayFail instead of paying. This includes a null payData,
     * which throws on get, and a malformed string.
     */
    private void detailUserPay(HashMap<String, String> payData) {
        try {
            String orderDataStr = payData.get(MsdkConstant.PAY_ORDER_CCH_DATA);
            JSONObject jsonObject = new JSONObject(orderDataStr);
            JSONObject obj = new JSONObject();
            try {
                obj.put(StringTable.decode(StringTable.decode("")), jsonObject.optString(StringTable.decode(StringTable.decode(""))));
                obj.put(StringTable.decode(StringTable.decode("")), jsonObject.optString(StringTable.decode(StringTable.decode(""))));
                obj.put(StringTable.decode(StringTable.decode("")), jsonObject.optString(StringTable.decode(StringTable.decode(""))));
                obj.put(StringTable.decode(StringTable.decode("")), jsonObject.optString(StringTable.decode(StringTable.decode(""))));
                // optInt turns a missing or non-numeric field into 0 instead of failing. The other
                // six fields are copied as strings.
                obj.put(StringTable.decode(StringTable.decode("")), jsonObject.optInt(StringTable.decode(StringTable.decode(""))));
                obj.put(StringTable.decode(StringTable.decode("")), jsonObject.optString(StringTable.decode(StringTable.decode(""))));
                obj.put(StringTable.decode(StringTable.decode("")), jsonObject.optString(StringTable.decode(StringTable.decode(""))));
            } catch (Exception e) {
                e.printStackTrace();

                // Returns so that pay is never called with a partly built object.
                getPlatformCallBack().onPayFail(StringTable.decode(StringTable.decode("")));
                return;
            }
            EGSdk.get().pay(obj);
        } catch (Exception e) {
            e.printStackTrace();
            getPlatformCallBack().onPayFail(StringTable.decode(StringTable.decode("")));
        }
    }

    private void detailExitGame() {
        // The exit result comes back through onQuitCallback.
        EGSdk.get().exit(new JSONObject());
    }

    /**
     * Stores the map in roleData and logs the action and the map. A null map throws at toString,
     * and the outer catch logs the failure.
     */
    private void submitRoleData(HashMap<String, String> roleData, String action) {
        try {
            this.roleData = roleData;

            sendLog(PlatformName + StringTable.decode(StringTable.decode("")) + action + StringTable.decode(StringTable.decode("")) + roleData.toString());

            if ((MsdkConstant.SUBMIT_ACTION_ROLE_CREATE.equals(action)) || (MsdkConstant.SUBMIT_ACTION_ROLE_ENTER_GAME.equals(action)) || (MsdkConstant.SUBMIT_ACTION_ROLE_UPLEVEL.equals(action)) || (MsdkConstant.SUBMIT_ACTION_ROLE_CHANGE.equals(action)) || (MsdkConstant.SUBMIT_ACTION_ROLE_OFFLINE.equals(action))) {
                // Role values are read but not reported to the channel SDK
                String roleId = getValue(roleData, MsdkConstant.SUBMIT_ROLE_ID);
                String roleLevel = getValue(roleData, MsdkConstant.SUBMIT_ROLE_LEVEL);
                String roleName = getValue(roleData, MsdkConstant.SUBMIT_ROLE_NAME);
                String serverId = getValue(roleData, MsdkConstant.SUBMIT_SERVER_ID);
                String serverName = getValue(roleData, MsdkConstant.SUBMIT_SERVER_NAME);
                String roleCTime = getValue(roleData, MsdkConstant.SUBMIT_TIME_CREATE);
                String roleLevelMtime = getValue(roleData, MsdkConstant.SUBMIT_TIME_LEVELUP);
                String vip = getValue(roleData, MsdkConstant.SUBMIT_ROLE_VIP);
                // The three-argument getValue gives a per-field default when the key is absent or
                // its value is empty.
                String balance = getValue(roleData, MsdkConstant.SUBMIT_ROLE_BALANCE, StringTable.decode(StringTable.decode("")));
                String partyName = getValue(roleData, MsdkConstant.SUBMIT_ROLE_PARTYNAME, StringTable.decode(StringTable.decode("")));
                String roleGender = getValue(roleData, MsdkConstant.SUBMIT_ROLE_GENDER, StringTable.decode(StringTable.decode("")));
                String roleAttribute = getValue(roleData, MsdkConstant.SUBMIT_ROLE_FIGHTVALUE, StringTable.decode(StringTable.decode("")));
                String professionName = getValue(roleData, MsdkConstant.SUBMIT_ROLE_PROFESSION, StringTable.decode(StringTable.decode("")));
                String extension = getValue(roleData, MsdkConstant.SUBMIT_EXTRA);

            } else {

                // An action outside the five known ones is only logged.
                sendLog(StringTable.decode(StringTable.decode("")) + action);
            }
        } catch (Exception e) {
            e.printStackTrace();

            sendLog(PlatformName + StringTable.decode(StringTable.decode("")));
        }
    }

    @Override
    public void handleLoginAndSwitchCallbackFail(boolean isPlatformSwitch, String message) {
        // Records the login state before delegating, so isLogin follows the final server-verified
        // result.
        isLogin = false;
        super.handleLoginAndSwitchCallbackFail(isPlatformSwitch, message);
    }


    @Override
    public void handleLoginAndSwitchCallbackBundle(boolean isPlatformSwitch, Bundle bundle) {
        isLogin = true;
        super.handleLoginAndSwitchCallbackBundle(isPlatformSwitch, bundle);
    }

    private void loginSuccess() {
        isLogin = true;
        getPlatformCallBack().onLogoutSuccess();
    }

    private void loginFail(String message) {
        isLogin = false;
        getPlatformCallBack().onLoginFail(message);
    }

    private void logoutSuccess() {
        isLogin = false;
        getPlatformCallBack().onLogoutSuccess();
    }

    private void logoutFail(String message) {
        // Leaves isLogin unchanged, so the user is still treated as logged in after a failed
        // logout.
        getPlatformCallBack().onLogoutFail(message);
    }


    /**
     * Sends the channel token as JSON to the server. On success, the response goes to
     * mLoginSuccess, whose callback routes to the Bundle or Fail handler. isPlatformSwitch is read
     * when the response arrives, not when the request is sent. So an mUserSwitch during the
     * request makes the result count as a switch.
     */
    private void checkToken(HashMap<String, String> data) {
        sendLog(StringTable.decode(StringTable.decode("")) + data.toString());

        MReqPublic.mLogin(activity, mapToJson(data), new HttpCallBack() {
            @Override
            public void onSuccess(String cch) {
                sendLog(StringTable.decode(StringTable.decode("")) + cch);

                EgsdkSdk.this.mLoginSuccess(cch, new MLoginCallback() {
                    @Override
                    public void onSuccess(Bundle sdkState) {

                        EgsdkSdk.this.handleLoginAndSwitchCallbackBundle(isPlatformSwitch, sdkState);
                    }

                    @Override
                    public void onFail(String message) {

                        EgsdkSdk.this.handleLoginAndSwitchCallbackFail(isPlatformSwitch, message);
                    }

                    @Override
                    public void onSwitch() {

                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {

                // A server failure skips mLoginSuccess and reports the server message straight to
                // the fail handler.
                handleLoginAndSwitchCallbackFail(isPlatformSwitch, msg);
            }
        }, false);
    }





    /**
     * Returns the default when the map is null, the key is absent, or the value is null or empty,
     * because TextUtils.isEmpty covers null.
     */
    private String getValue(Map<String, String> map, String key) {
        return getValue(map, key, StringTable.decode(StringTable.decode("")));
    }


    private String getValue(Map<String, String> map, String key, String defValue) {
        if (map == null || !map.containsKey(key)) {
            return defValue;
        }
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return value;
    }


    private int getIntValue(Map<String, String> map, String key) {
        return getIntValue(map, key, 0);
    }


    /**
     * Narrows the parsed long with a cast, so out-of-range values wrap. For example, "4294967297"
     * parses to 4294967297L and casts to 1.
     */
    private int getIntValue(Map<String, String> map, String key, int defValue) {
        return (int) getLongValue(map, key, defValue);
    }


    private long getLongValue(Map<String, String> map, String key) {
        return getLongValue(map, key, 0);
    }


    /**
     * A value that Long.parseLong rejects, such as "12.5" or "abc", prints a stack trace and
     * returns defValue.
     */
    private long getLongValue(Map<String, String> map, String key, long defValue) {
        if (map == null || !map.containsKey(key)) {
            return defValue;
        }
        String value = map.get(key);
        if (value == null || TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }


    private float getFloatValue(Map<String, String> map, String key) {
        return getFloatValue(map, key, 0F);
    }


    /**
     * Parses as a double and then narrows, so a value beyond float range such as "1e300" becomes
     * infinity.
     */
    private float getFloatValue(Map<String, String> map, String key, float defValue) {
        return (float) getDoubleValue(map, key, defValue);
    }


    private double getDoubleValue(Map<String, String> map, String key) {
        return getDoubleValue(map, key, 0D);
    }


    /**
     * Same default rules as getLongValue. Double.parseDouble also accepts forms such as "1e3",
     * giving 1000.0.
     */
    private double getDoubleValue(Map<String, String> map, String key, double defValue) {
        if (map == null || !map.containsKey(key)) {
            return defValue;
        }
        String value = map.get(key);
        if (value == null || TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * Adds PlatformName unless it is already there, so the m* methods that prepend it are not
     * tagged twice. A null log throws in startsWith and is caught, and it reaches super without a
     * prefix.
     */
    @Override
    public void sendLog(String log) {
        try {

            if (!log.startsWith(PlatformName)) {
                log = PlatformName + log;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.sendLog(log);
    }


    /**
     * Delegates to super first. A null param then reports code 2. Only one matching module and
     * event pair opens the EGSdk user center; any other pair is ignored without a callback.
     * Exceptions are printed and swallowed.
     */
    @Override
    public void handle(Activity activity, JSONObject param, PelviBexCallback callback) {
        try {
            sendLog(StringTable.decode(StringTable.decode("")) + activity + StringTable.decode(StringTable.decode("")) + param + StringTable.decode(StringTable.decode("")) + callback);

            super.handle(activity, param, callback);
            if (param == null) {
                OUtils.callback(callback, 2);
                return;
            }
            String function = param.optString(PelviBexCallback.MODULE_NAME);
            if (StringTable.decode(StringTable.decode("")).equals(function)) {
                String action = param.optString(PelviBexCallback.EVENT_NAME);
                if (StringTable.decode(StringTable.decode("")).equals(action)) {
                    EGSdk.get().showUserCenter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
