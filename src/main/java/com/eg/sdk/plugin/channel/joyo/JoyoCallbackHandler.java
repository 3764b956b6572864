/*
 * Translates results from the JoyoSdk callback into EG callbacks. JoyoChannelPluginImpl registers
 * a callback whose onResult passes every requestCode, resultCode and data string to
 * handleCallbackResult. That method picks a handler by requestCode, and each handler maps the
 * result code to an EG status and dispatches it through the CallbackManager singleton with a JSON
 * payload. Only login success and one pay outcome forward the data string; the other outcomes send
 * an empty JSONObject. A request or result code that no case matches is dropped without any
 * callback.
 */
package com.eg.sdk.plugin.channel.joyo;

import com.eg.sdk.EGSdkCommon;
import com.eg.sdk.callback.CallbackManager;
import com.eg.sdk.internal.EGLog;
import com.eg.sdk.util.JSON;
import com.zennetra.sdk.internal.SdkConst;

import org.json.JSONObject;

/**
 * JOYO回调处理器
 */
public class JoyoCallbackHandler {
    public static final String TAG = "JoyoTrack";

    /**
     * 处理JOYO SDK回调结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public static void handleCallbackResult(int requestCode, int resultCode, String data) {
        EGLog.d("handleCallbackResult requestCode:%s,resultCode:%s,result:%s", requestCode, resultCode, data);
        // Switch-account and logout requests both end in the logout callback, so a listener cannot
        // tell them apart from the callback alone.
        switch (requestCode) {
            case SdkConst.RequestCode.INIT:
                handleCallbackInit(resultCode, data);
                break;
            case SdkConst.RequestCode.LOGIN:
                handleCallbackLogin(resultCode, data);
                break;
            case SdkConst.RequestCode.SWITCH_ACCOUNT:
            case SdkConst.RequestCode.LOGOUT_ACCOUNT:
                handleCallbackLogout(resultCode, data);
                break;
            case SdkConst.RequestCode.PAY:
                handleCallbackPay(resultCode, data);
                break;
            case SdkConst.RequestCode.EXIT:
                handleCallbackExit(resultCode, data);
                break;
            case SdkConst.RequestCode.UPDATE_ACCOUNT_PROFILE:
                handleCallbackUpdateAccountProfile(resultCode, data);
                break;
            default:
                // 未知回调
                break;
        }
    }

    /**
     * Only logs the result; no EG callback is dispatched for profile updates.
     */
    private static void handleCallbackUpdateAccountProfile(int resultCode, String data) {
        EGLog.d("handleCallbackUpdateAccountProfile resultCode:%s,result:%s", resultCode, data);
    }

    /**
     * 处理初始化回调
     */
    private static void handleCallbackInit(int resultCode, String data) {
        // Each ResultCode maps onto the EGSdkCommon constant of the same name. Any other code
        // falls through, and the init listener is never called.
        switch (resultCode) {
            case SdkConst.ResultCode.SUCCESS:
                CallbackManager.get().dispatchInitCallback(
                        EGSdkCommon.SUCCESS,
                        new JSONObject()
                );
                break;
            case SdkConst.ResultCode.CANCEL:
                CallbackManager.get().dispatchInitCallback(
                        EGSdkCommon.CANCEL,
                        new JSONObject()
                );
                break;
            case SdkConst.ResultCode.FAILURE:
                CallbackManager.get().dispatchInitCallback(
                        EGSdkCommon.FAILURE,
                        new JSONObject()
                );
                break;
        }
    }

    /**
     * 处理登录回调
     */
    private static void handleCallbackLogin(int resultCode, String data) {
        switch (resultCode) {
            case SdkConst.ResultCode.SUCCESS:
                // On success the data string is parsed, and its loginCode and sessionCode keys are
                // renamed to login_code and session_code before dispatch, so EG listeners see
                // snake_case names; for example, {"loginCode":"a"} is delivered as
                // {"login_code":"a"}.
                JSONObject json = JSON.newJSON(data);
                JSON.renameKey(json, "loginCode", "login_code");
                JSON.renameKey(json, "sessionCode", "session_code");
                CallbackManager.get().dispatchLoginCallback(
                        EGSdkCommon.SUCCESS,
                        json
                );
                break;

            // Cancel and failure carry no account data, only an empty JSONObject.
            case SdkConst.ResultCode.CANCEL:
                CallbackManager.get().dispatchLoginCallback(
                        EGSdkCommon.CANCEL,
                        new JSONObject()
                );
                break;
            case SdkConst.ResultCode.FAILURE:
                CallbackManager.get().dispatchLoginCallback(
                        EGSdkCommon.FAILURE,
                        new JSONObject()
                );
                break;
        }
    }

    /**
     * 处理登出回调
     */
    private static void handleCallbackLogout(int resultCode, String data) {
        // Reached for both SWITCH_ACCOUNT and LOGOUT_ACCOUNT requests; the data string is ignored
        // in every branch.
        switch (resultCode) {
            case SdkConst.ResultCode.SUCCESS:
                CallbackManager.get().dispatchLogoutCallback(
                        EGSdkCommon.SUCCESS,
                        new JSONObject()
                );
                break;
            case SdkConst.ResultCode.CANCEL:
                CallbackManager.get().dispatchLogoutCallback(
                        EGSdkCommon.CANCEL,
                        new JSONObject()
                );
                break;
            case SdkConst.ResultCode.FAILURE:
                CallbackManager.get().dispatchLogoutCallback(
                        EGSdkCommon.FAILURE,
                        new JSONObject()
                );
                break;
        }
    }

    /**
     * 处理支付回调
     */
    private static void handleCallbackPay(int resultCode, String data) {
        // Unlike the other handlers, this switch tests raw result codes. Code 2 is dispatched as
        // 1000 with the parsed data, and codes 1 and 3 are dispatched as 1001 and 1002 with an
        // empty JSONObject. Any other value dispatches nothing.
        switch (resultCode) {
            case 2:
                JSONObject json = JSON.newJSON(data);
                CallbackManager.get().dispatchPayCallback(
                        1000,
                        json
                );
                break;
            case 1:
                CallbackManager.get().dispatchPayCallback(
                        1001,
                        new JSONObject()
                );
                break;
            case 3:
                CallbackManager.get().dispatchPayCallback(
                        1002,
                        new JSONObject()
                );
                break;
        }
    }

    /**
     * 处理退出回调
     */
    private static void handleCallbackExit(int resultCode, String data) {
        // All three outcomes reach the quit callback, so the EG side learns about a cancelled exit
        // as well as a completed or failed one.
        switch (resultCode) {
            case SdkConst.ResultCode.SUCCESS:
                CallbackManager.get().dispatchQuitCallback(
                        EGSdkCommon.SUCCESS,
                        new JSONObject()
                );
                break;
            case SdkConst.ResultCode.FAILURE:
                CallbackManager.get().dispatchQuitCallback(
                        EGSdkCommon.FAILURE,
                        new JSONObject()
                );
                break;
            case SdkConst.ResultCode.CANCEL:
                CallbackManager.get().dispatchQuitCallback(
                        EGSdkCommon.CANCEL,
                        new JSONObject()
                );
                break;
        }
    }
}
