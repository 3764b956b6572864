/*
 * Starts a WeChat OAuth login through the WeChat Open SDK and relays the outcome to one
 * caller-supplied callback. login records the callback and stores the app id on
 * BaseWXEntryActivity. It then checks the id and that WeChat is installed, and sends a SendAuth
 * request with the userinfo scope and a state. Early failures go at once through the public
 * mInternalWeChatLoginResultCallback, which is also what outside code invokes to deliver the later
 * result. That callback hands each result to the stored callback once and then forgets it.
 */
package com.zennetra.sdk.internal.third;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLogin {
    /**
     * Passed to WXAPIFactory as the signature-check flag for every API instance created here.
     */
    public static final boolean CHECK_SIGNATURE = false;
    /**
     * Used as the request state by the three-argument login, and whenever a given state is null or
     * empty.
     */
    private static final String DEFAULT_STATE = "joyo_sdk_login";
    private static final String DEFAULT_SCOPE = "snsapi_userinfo";

    public static WeChatLogin get() {
        return SingletonHolder.INSTANCE;
    }

    private WeChatLogin() {

    }

    private static class SingletonHolder {
        private static final WeChatLogin INSTANCE = new WeChatLogin();
    }

    private OnWeChatLoginResultCallback mOnWeChatLoginResultCallback;

    public final OnWeChatLoginResultCallback mInternalWeChatLoginResultCallback = new OnWeChatLoginResultCallback() {
        @Override
        public void onSuccess(String code, String state) {
            // The stored callback is read and cleared before it is invoked, so each login call
            // gets at most one result, and a new login started from inside the listener keeps its
            // own callback instead of having it wiped afterwards.
            OnWeChatLoginResultCallback listener = mOnWeChatLoginResultCallback;
            mOnWeChatLoginResultCallback = null;
            if (listener != null) {
                listener.onSuccess(code, state);
            }
        }

        @Override
        public void onFailed(int retnCode, String msg) {
            OnWeChatLoginResultCallback listener = mOnWeChatLoginResultCallback;
            mOnWeChatLoginResultCallback = null;
            if (listener != null) {
                listener.onFailed(retnCode, msg);
            }
        }

        @Override
        public void onCanceled() {
            OnWeChatLoginResultCallback listener = mOnWeChatLoginResultCallback;
            mOnWeChatLoginResultCallback = null;
            if (listener != null) {
                listener.onCanceled();
            }
        }
    };

    public void login(Activity activity, String weChatAppId, OnWeChatLoginResultCallback callback) {
        login(activity, weChatAppId, DEFAULT_STATE, callback);
    }

    public void login(Activity activity, String weChatAppId, String state, OnWeChatLoginResultCallback callback) {
        // Set first so that every failure below, including the empty-id one, also goes through the
        // one-shot internal callback.
        this.mOnWeChatLoginResultCallback = callback;
        try {
            Context context = activity.getApplicationContext();
            // Stored before validation, so an empty id is also written there.
            BaseWXEntryActivity.sWechatAppId = weChatAppId;
            if (TextUtils.isEmpty(weChatAppId)) {
                mInternalWeChatLoginResultCallback.onFailed(-1, "wechatAppId 不能为空");
                return;
            }

            if (!isWeChatInstalled(context, weChatAppId)) {
                String napTip = ResourceHelper.getString("joyo_wechat_is_not_installed");
                mInternalWeChatLoginResultCallback.onFailed(-1, napTip);
                return;
            }

            IWXAPI api = createWXAPI(context, weChatAppId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = DEFAULT_SCOPE;
            req.state = TextUtils.isEmpty(state) ? DEFAULT_STATE : state;
            boolean sendReq = api.sendReq(req);
            JoyoLogger.d("Call wechat login sendReq = " + sendReq);
            // A true return only means the request was handed over; the actual outcome arrives
            // later through the internal callback.
            if (!sendReq) {
                mInternalWeChatLoginResultCallback.onFailed(-1, "微信登录请求参数错误");
            }
        } catch (Exception e) {
            // Any exception, such as one from a null activity, is reported as code -1 with the
            // exception message, which may be null.
            mInternalWeChatLoginResultCallback.onFailed(-1, e.getMessage());
        }
    }

    private boolean isWeChatInstalled(Context context, String appId) {
        IWXAPI api = createWXAPI(context, appId);
        return api.isWXAppInstalled();
    }

    private IWXAPI createWXAPI(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, CHECK_SIGNATURE);
        api.registerApp(appId);
        return api;
    }

    public interface OnWeChatLoginResultCallback {
        void onSuccess(String code, String state);

        void onFailed(int retnCode, String msg);

        void onCanceled();
    }
}
