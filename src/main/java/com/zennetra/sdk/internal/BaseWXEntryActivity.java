/*
 * Receives WeChat open SDK callbacks for payment and login, and forwards each outcome to the
 * internal result callbacks held by WeChatPay and WeChatLogin. onCreate builds an IWXAPI from the
 * static app id and hands it the launching intent; onNewIntent does the same for a new intent, and
 * the SDK then calls onReq or onResp on this activity. onResp routes by command type, each parser
 * maps the error code to success, cancel or failure, and the activity finishes after that
 * dispatch. sWechatAppId has to be set before the activity starts.
 */
package com.zennetra.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.sdk.internal.third.WeChatLogin;
import com.zennetra.sdk.internal.third.WeChatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static and set from outside this class; a null or empty value makes onCreate finish at once
     * without creating the API.
     */
    public static String sWechatAppId;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JoyoLogger.d("微信的 Activity onCreate");
            if (TextUtils.isEmpty(sWechatAppId)) {
                JoyoLogger.e("微信 appId 为空");
                finish();
                return;
            }

            // The third argument asks the SDK to check the app signature.
            api = WXAPIFactory.createWXAPI(this, sWechatAppId, true);
            api.registerApp(sWechatAppId);

            Intent intent = getIntent();
            // Passing this activity as the handler makes the SDK call onReq or onResp with what it
            // parsed from the intent.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            // Errors are only logged; the activity is not finished here.
            JoyoLogger.e("创建微信 api 遇到错误", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JoyoLogger.d("微信的 Activity onNewIntent");
        // Storing the new intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        JoyoLogger.d("微信支付的 Activity onReq");
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        JoyoLogger.d(
                        "微信请求接收到结果:command type = %s, code = %d",
                        WeChatPay.parseCommandType(baseResp), baseResp.errCode);

        // 支付或登录都是从微信过来的消息在这里统一做处理
        int type = baseResp.getType();
        // Any other command type is ignored and, unlike the two handled ones, does not finish the
        // activity.
        switch (type) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                parsePayResponse(baseResp);
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                parseAuthResponse(baseResp);
                break;
            default:
                break;
        }
    }

    /**
     * 支付
     *
     * @param baseResp
     */
    private void parsePayResponse(BaseResp baseResp) {
        JoyoLogger.d("微信请求接收到的结果");
        int code = baseResp.errCode;
        switch (code) {
            // 0 is the SDK's success code and -2 its user-cancel code; any other value, e.g. -1,
            // counts as a failure.
            case 0:
                paySuccess(baseResp);
                break;
            case -2:
                payCanceled();
                break;
            default:
                payFailed(baseResp);
                break;
        }

        // Finishing only after the callback has run means the result is delivered before the
        // activity goes away, whatever the outcome.
        finish();
    }

    /**
     * 授权
     *
     * @param baseResp
     */
    private void parseAuthResponse(BaseResp baseResp) {
        JoyoLogger.d("微信请求接收到授权的结果");

        int code = baseResp.errCode;
        switch (code) {
            case 0:
                authSuccess(baseResp);
                break;
            case -2:
                authCanceled();
                break;
            default:
                // 其它的认为授权失败
                authFailed(baseResp);
                break;
        }

        finish();
    }

    private void paySuccess(BaseResp baseResp) {
        // The cast holds because this path is reached only for COMMAND_PAY_BY_WX responses; the
        // prepay id is what the success callback receives.
        PayResp resp = (PayResp) baseResp;
        WeChatPay.get().mInternalWeChatPayResultCallback.onSuccess(resp.prepayId);
    }

    private void payCanceled() {
        WeChatPay.get().mInternalWeChatPayResultCallback.onCanceled();
    }

    private void payFailed(BaseResp baseResp) {
        PayResp resp = (PayResp) baseResp;
        int errCode = resp.errCode;
        // A blank errStr is replaced by a fixed user-facing message, so the failure callback
        // always gets text.
        String errStr = TextUtils.isEmpty(resp.errStr) ? "微信支付失败，请稍后再试！" : resp.errStr;
        WeChatPay.get().mInternalWeChatPayResultCallback.onFailed(errCode, errStr);
    }

    private void authSuccess(BaseResp baseResp) {
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // The temporary auth code and the state echoed back from the login request are passed to
        // the login callback.
        WeChatLogin.get().mInternalWeChatLoginResultCallback.onSuccess(
                resp.code,
                resp.state
        );
    }

    private void authCanceled() {
        WeChatLogin.get().mInternalWeChatLoginResultCallback.onCanceled();
    }

    private void authFailed(BaseResp baseResp) {
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        int errCode = resp.errCode;
        // Same fallback as payment failures, with a login-specific message.
        String errStr = TextUtils.isEmpty(resp.errStr) ? "微信登录失败，请稍后再试！" : resp.errStr;
        WeChatLogin.get().mInternalWeChatLoginResultCallback.onFailed(errCode, errStr);
    }
}
