/*
 * Bridges the game's JS layer to the IYMengSdk singleton through one process-wide instance.
 * initContent stores the Activity and Context. initSdk, login, pay and the other requests then
 * post work to the UI thread that hands IYMengSdk the stored activity. pay and submitRoleInfo read
 * a flat JSON string whose keys may be snake_case or camelCase and copy them into the HashMap keys
 * IYMengSdk expects. Results come back asynchronously through sdkCallback, which is passed to
 * doInit. sdkCallback turns them into NativeCallback.ResultInfo objects on a CallbackType through
 * CallbackManager, or into ApiManager's privacy-confirm callback. Activity lifecycle events are
 * forwarded one-to-one.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.sdk.plugins.bingosdk.callback.CallbackManager;
import com.quaviro.sdk.plugins.bingosdk.callback.CallbackType;
import com.quaviro.sdk.plugins.bingosdk.callback.NativeCallback;
import com.pelvibex.sdk.m.IYMengSdk;
import com.pelvibex.sdk.m.IYMengSdkCallback;
import com.pelvibex.sdk.m.IYMengSdkConst;

import java.util.HashMap;

import org.cocos2dx.javascript.ApiManager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

/**
 * 云盟渠道 SDK 单例管理类
 * 处理各个生命周期的转发和 SDK 核心功能对接
 */
public class PelviBexSdk {
    private static final String TAG = "Bingo.PelviBexSdk";

    // 云盟平台分配的游戏密钥
    private static final String GAME_KEY = "YOUR_GAME_KEY";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PelviBexSdk instance;
    /**
     * Set on the first initSdk call; later calls see it and return early from
     * registerCallbackOnce.
     */
    private boolean callbackRegistered = false;

    /**
     * Read by every posted IYMengSdk call and by onExitGameSuccess; null until initContent runs,
     * and the runnables read it at run time, not when posted.
     */
    private Activity activity;
    /**
     * Only onBackPressed uses this Context.
     */
    private Context context;

    private PelviBexSdk() {
    }

    public static PelviBexSdk getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the class
        // lock, stops two threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (PelviBexSdk.class) {
                if (instance == null) {
                    instance = new PelviBexSdk();
                }
            }
        }
        return instance;
    }

    public void initContent(Activity _act, Context _context) {
        activity = _act;
        context = _context;
    }

    /**
     * 初始化 SDK 并注册核心回调
     */
    public void initSdk() {
        registerCallbackOnce();

        // 在主线程中执行初始化
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // sdkCallback is an instance field initializer, so it is already set when the
                // constructor finishes, even though it is declared further down.
                IYMengSdk.getInstance().doInit(activity, GAME_KEY, sdkCallback);
            }
        });
    }

    /**
     * 获取 SDK 配置信息，返回 JSON 格式
     * 包含 gid、pid、mid、p_mid
     */
    public String getSdkConfig() {
        try {
            // Prefers the stored activity and falls back to the Cocos context; if that context is
            // not an Activity the cast throws and the catch below returns "".
            Activity currentActivity = activity;
            if (currentActivity == null) {
                currentActivity = (Activity) Cocos2dxActivity.getContext();
            }
            if (currentActivity == null) {
                return "";
            }
            // Any exception from the IYMengSdk getters also ends in "", so callers see either the
            // full four-key object or an empty string.
            org.json.JSONObject config = new org.json.JSONObject();
            config.put("gid", IYMengSdk.getInstance().getGid(currentActivity));
            config.put("pid", IYMengSdk.getInstance().getPid(currentActivity));
            config.put("mid", IYMengSdk.getInstance().getMid(currentActivity));
            config.put("p_mid", IYMengSdk.getInstance().getPMid(currentActivity));
            return config.toString();
        } catch (Exception e) {
            Log.e(TAG, "getSdkConfig 异常", e);
            return "";
        }
    }

    private void registerCallbackOnce() {
        if (callbackRegistered) {
            return;
        }
        // 回调已在 this.sdkCallback 中注册
        callbackRegistered = true;
    }

    /**
     * 构建登录信息 JSON
     */
    private String buildLoginJson(String token, boolean isReg, String loginType) {
        try {
            org.json.JSONObject loginInfo = new org.json.JSONObject();
            // Null token or loginType become "" so the JSON always has all five keys; is_reg stays
            // a JSON boolean.
            loginInfo.put("token", token == null ? "" : token);
            loginInfo.put("is_reg", isReg);
            loginInfo.put("loginType", loginType == null ? "" : loginType);
            loginInfo.put("gameId", IYMengSdk.getInstance().getGid(activity));
            loginInfo.put("appId", IYMengSdk.getInstance().getPid(activity));
            return loginInfo.toString();
        } catch (JSONException e) {
            Log.e(TAG, "buildLoginJson 异常", e);
            return "";
        }
    }

    /**
     * 在主线程中执行 UI 相关操作
     */
    private void runOnUiThread(Runnable runnable) {
        // The fallback only decides which thread runs the work; the runnables still read the
        // activity field.
        Activity currentActivity = activity;
        if (currentActivity == null) {
            currentActivity = (Activity) Cocos2dxActivity.getContext();
        }
        if (currentActivity != null) {
            currentActivity.runOnUiThread(runnable);
        } else {
            // The runnable is dropped with only this log, so a pay or login posted with no
            // activity at all produces no callback to JS.
            Log.e(TAG, "runOnUiThread: Activity 为空，无法执行 UI 操作");
        }
    }

    /**
     * 用户登录
     */
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IYMengSdk.getInstance().userLogin(activity);
            }
        });
    }

    /**
     * 用户中心
     */
    public void showUserCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IYMengSdk.getInstance().showUserCenter(activity);
            }
        });
    }

    /**
     * 用户登出
     */
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IYMengSdk.getInstance().userLogout(activity);
            }
        });
    }

    /**
     * 退出游戏
     */
    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IYMengSdk.getInstance().doExitGame(activity);
            }
        });
    }

    /**
     * 支付
     * @param pay_params 扁平 JSON 字符串，字段支持下划线与驼峰命名：price / product_id / product_name / order_id /
     *                   role_id / role_name / role_level / server_id / server_name。
     * @param pay_extra  透传字段
     */
    public void pay(String pay_params, final String pay_extra) {
        try {
            // A malformed or null pay_params throws here; the catch below reports it on NATIVE_PAY
            // with code -1.
            org.json.JSONObject payParamsJson = new org.json.JSONObject(pay_params);
            Log.d(TAG, "PelviBex pay 入参 = " + payParamsJson);

            final HashMap<String, String> payInfos = new HashMap<>();

            // "price" is the same in both styles, so optAny skips its second lookup; any missing
            // field is stored as "" rather than omitted, unlike submitRoleInfo's putIfPresent.
            payInfos.put(IYMengSdkConst.KEY_PAY_MONEY, optAny(payParamsJson, "price", "price"));
            payInfos.put(IYMengSdkConst.KEY_PAY_GOODS_ID, optAny(payParamsJson, "product_id", "productId"));
            payInfos.put(IYMengSdkConst.KEY_PAY_GOODS_NAME, optAny(payParamsJson, "product_name", "productName"));
            payInfos.put(IYMengSdkConst.KEY_PAY_ORDER_NO, optAny(payParamsJson, "order_id", "orderId"));
            // 透传字段，由 pay_extra 单独传入
            payInfos.put(IYMengSdkConst.KEY_PAY_ORDER_EXTRA, pay_extra);

            payInfos.put(IYMengSdkConst.KEY_PAY_ROLE_ID, optAny(payParamsJson, "role_id", "roleId"));
            payInfos.put(IYMengSdkConst.KEY_PAY_ROLE_NAME, optAny(payParamsJson, "role_name", "roleName"));
            payInfos.put(IYMengSdkConst.KEY_PAY_ROLE_LEVEL, optAny(payParamsJson, "role_level", "roleLevel"));
            payInfos.put(IYMengSdkConst.KEY_PAY_SERVER_ID, optAny(payParamsJson, "server_id", "serverId"));
            payInfos.put(IYMengSdkConst.KEY_PAY_SERVER_NAME, optAny(payParamsJson, "server_name", "serverName"));

            // The map is built on the calling thread and handed over as a final local; parse
            // errors never reach the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IYMengSdk.getInstance().userPay(activity, payInfos);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "PelviBex pay 参数异常", e);
            // Failures are reported as ResultInfo(-1, message with e.getMessage() appended, "",
            // 0), the same shape onPayFail uses.
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_PAY, new NativeCallback.ResultInfo(-1, "支付参数异常：" + e.getMessage(), "", 0));
        }
    }

    /**
     * 上报角色信息
     * @param infoJson 上报参数 JSON 字符串，支持下划线与驼峰两种风格（兼容解析）。
     * action 取值：entergame(1) / role_create(2) / level_up(3) / offline(4)
     * 亦兼容下划线/驼峰大小写变体（小写匹配）。
     */
    public void submitRoleInfo(String infoJson) throws JSONException {
        // Unlike pay, a parse error or bad action propagates to the caller as JSONException, and
        // the IYMengSdk call runs on the calling thread rather than through runOnUiThread.
        org.json.JSONObject infoJsonObj = new org.json.JSONObject(infoJson);

        int submitInfoType = mapRoleAction(infoJsonObj);

        HashMap<String, String> submitInfos = buildRoleInfoMap(infoJsonObj);

        IYMengSdk.getInstance().submitRoleInfo(submitInfoType, submitInfos);
    }

    /**
     * 将 action 字段映射为云盟 submitRoleInfo 的 type 常量。
     * 支持数字直传，以及字符串（下划线/驼峰/大小写变体）。
     */
    private static int mapRoleAction(org.json.JSONObject info) throws JSONException {
        // A numeric action is forwarded without a range check, so 7 is passed on unchanged and 2.9
        // is truncated to 2.
        if (info.has("action")) {
            Object actionObj = info.get("action");
            // 数字直传
            if (actionObj instanceof Number) {
                return ((Number) actionObj).intValue();
            }
            // A JSON null becomes the string "null", which matches no case below and falls through
            // to the exception.
            String action = String.valueOf(actionObj);
            if (!TextUtils.isEmpty(action)) {
                // Matching is case-insensitive, so "EnterGame" gives 1, "roleCreate" gives 2 and
                // "levelUp" gives 3.
                switch (action.toLowerCase()) {
                    case "entergame":
                    case "enter_game":
                        return IYMengSdkConst.ROLE_ACTION_ENTER_GAME;
                    case "role_create":
                    case "rolecreate":
                    case "create":
                        return IYMengSdkConst.ROLE_ACTION_CREATE;
                    case "level_up":
                    case "levelup":
                        return IYMengSdkConst.ROLE_ACTION_LEVEL_UP;
                    case "offline":
                        return IYMengSdkConst.ROLE_ACTION_OFFLINE;
                    default:
                        break;
                }
            }
        }
        // Reached for a missing action, an empty string or an unknown name such as "login".
        throw new JSONException("无效的角色上报 action: " + info.opt("action"));
    }

    /**
     * 将扁平角色信息（下划线/驼峰均可）映射为云盟 SDK 所需的 HashMap<String,String>。
     */
    private static HashMap<String, String> buildRoleInfoMap(org.json.JSONObject info) {
        // Only fields with non-empty values enter the map; an absent field is left out entirely
        // rather than sent as "".
        HashMap<String, String> map = new HashMap<>();

        // 兼容 server_id / serverId、server_name / serverName 等变体
        putIfPresent(map, IYMengSdkConst.KEY_SERVER_ID, info, "server_id", "serverId");
        putIfPresent(map, IYMengSdkConst.KEY_SERVER_NAME, info, "server_name", "serverName");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_ID, info, "role_id", "roleId");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_NAME, info, "role_name", "roleName");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_LEVEL, info, "role_level", "roleLevel");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_CREATE_TIME, info, "role_create_time", "roleCreateTime");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_EVENT_TIME, info, "role_event_time", "roleEventTime");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_VIP, info, "role_vip", "roleVip");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_BALANCE, info, "role_balance", "roleBalance");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_GENDER, info, "role_gender", "roleGender");
        putIfPresent(map, IYMengSdkConst.KEY_ROLE_PROFESSION, info, "role_profession", "roleProfession");
        return map;
    }

    /**
     * 将 snake / 驼峰任一命名的字段写入 map（非空才写入）。
     * 用于 submitInfos 解析：serverId / roleId / roleName / roleLevel 等字段，
     * 兼容下划线（server_id / role_id / role_name / role_level）与驼峰。
     */
    private static void putIfPresent(HashMap<String, String> map, String sdkKey,
                                     org.json.JSONObject info, String snakeKey, String camelKey) {
        String value = optAny(info, snakeKey, camelKey);
        if (!TextUtils.isEmpty(value)) {
            map.put(sdkKey, value);
        }
    }

    /**
     * 从 JSONObject 中按下划线/驼峰任一键取值。优先取下划线格式，缺失则回退驼峰，均缺失返回空串。
     * 用于兼容 payParams / submitInfos 的命名风格统一性。
     */
    private static String optAny(org.json.JSONObject obj, String snakeKey, String camelKey) {
        // optString turns numbers into text, so "role_level": 12 gives "12". A non-empty snake
        // value wins: {"role_id":"a","roleId":"b"} gives "a", while {"role_id":"","roleId":"b"}
        // falls back and gives "b".
        String v = obj.optString(snakeKey, "");
        if (TextUtils.isEmpty(v) && !snakeKey.equals(camelKey)) {
            v = obj.optString(camelKey, "");
        }
        return v;
    }

    // ========== Activity 生命周期转发 ==========
    public void onBackPressed() {
        // 游戏层返回键 -> 转给云盟原生 Helper
        com.pelvibex.sdk.m.PelviBexSdk.getInstance().onBackPressed();
        // 同时调用云盟 SDK 退出游戏
        IYMengSdk.getInstance().doExitGame(context);
    }

    /**
     * This is the only forward that passes the stored activity, so initContent must run before it;
     * the other forwards pass only the platform arguments.
     */
    public void forwardOnCreate(Bundle savedInstanceState) {
        IYMengSdk.getInstance().onCreate(activity, savedInstanceState);
    }

    public void forwardOnStart() {
        IYMengSdk.getInstance().onStart();
    }

    public void forwardOnRestart() {
        IYMengSdk.getInstance().onRestart();
    }

    public void forwardOnResume() {
        IYMengSdk.getInstance().onResume();
    }

    public void forwardOnPause() {
        IYMengSdk.getInstance().onPause();
    }

    public void forwardOnStop() {
        IYMengSdk.getInstance().onStop();
    }

    public void forwardOnDestroy() {
        IYMengSdk.getInstance().onDestroy();
    }

    public void forwardOnActivityResult(int requestCode, int resultCode, Intent data) {
        IYMengSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void forwardOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IYMengSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void forwardOnNewIntent(Intent intent) {
        IYMengSdk.getInstance().onNewIntent(intent);
    }

    public void forwardOnConfigurationChanged(Configuration newConfig) {
        IYMengSdk.getInstance().onConfigurationChanged(newConfig);
    }

    public void forwardOnSaveInstanceState(Bundle outState) {
        IYMengSdk.getInstance().onSaveInstanceState(outState);
    }

    public void forwardOnRestoreInstanceState(Bundle savedInstanceState) {
        IYMengSdk.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public void forwardOnWindowFocusChanged(boolean hasFocus) {
        IYMengSdk.getInstance().onWindowFocusChanged(hasFocus);
    }

    // ========== 云盟 SDK 回调实现 ==========
    private final IYMengSdkCallback sdkCallback = new IYMengSdkCallback() {

        // Init success and failure are reported as true or false through
        // ApiManager.onPrivacyConfirmCallback rather than through CallbackManager.
        @Override
        public void onInitSuccess() {
            Log.d(TAG, "onInitSuccess");
            // 初始化结果通知 JS
            ApiManager.onPrivacyConfirmCallback(true);
        }

        @Override
        public void onInitFail(String errMsg) {
            Log.e(TAG, "onInitFail: " + errMsg);
            ApiManager.onPrivacyConfirmCallback(false);
        }

        @Override
        public void onLoginSuccess(Bundle data) {
            // 登录成功，提取登录信息回调给 JS
            String token = data != null ? data.getString(IYMengSdkConst.KEY_TOKEN, "") : "";
            // A null Bundle gives token "", isReg false and loginType "", so JS still receives
            // code 0 with a complete login JSON.
            boolean isReg = data != null && data.getBoolean(IYMengSdkConst.KEY_IS_REG, false);
            String loginType = data != null ? data.getString(IYMengSdkConst.KEY_LOGIN_TYPE, "") : "";

            // 构建登录信息 JSON
            String loginJson = buildLoginJson(token, isReg, loginType);
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_LOGIN, new NativeCallback.ResultInfo(0, "", loginJson, 0));
        }

        @Override
        public void onLoginFail(String errMsg) {
            Log.e(TAG, "onLoginFail: " + errMsg);
            // A null or empty SDK message is replaced by a default text, so JS always gets a
            // non-empty message with code -1.
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_LOGIN, new NativeCallback.ResultInfo(-1, TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg, "", 0));
        }

        @Override
        public void onPaySuccess(Bundle data) {
            Log.d(TAG, "onPaySuccess");
            // Success carries no payload; the order details remain with the caller that started
            // pay.
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_PAY, new NativeCallback.ResultInfo(0, "", "", 0));
        }

        @Override
        public void onPayFail(String errMsg) {
            Log.e(TAG, "onPayFail: " + errMsg);
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_PAY, new NativeCallback.ResultInfo(-1, TextUtils.isEmpty(errMsg) ? "支付失败" : errMsg, "", 0));
        }

        @Override
        public void onExitGameSuccess() {
            Log.d(TAG, "onExitGameSuccess");
            // 退出成功后结束 Activity
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If initContent never ran, the exit completes without finishing any activity.
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }

        // Only logged; JS receives no callback when exit fails.
        @Override
        public void onExitGameFail() {
            Log.d(TAG, "onExitGameFail");
        }

        @Override
        public void onLogoutSuccess() {
            Log.d(TAG, "onLogoutSuccess");
            // Logout success goes out on NATIVE_COMMON_OPERATE rather than a logout-specific type,
            // with 9 as the fourth ResultInfo argument.
            CallbackManager.getInstance().callbackOnUiThread(CallbackType.NATIVE_COMMON_OPERATE, new NativeCallback.ResultInfo(0, "", "", 9));
        }

        // Only logged; JS receives no callback when logout fails.
        @Override
        public void onLogoutFail(String errMsg) {
            Log.e(TAG, "onLogoutFail: " + errMsg);
        }
    };
}
