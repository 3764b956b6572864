/*
 * Runs the pay screen for one order: it shows the order details passed as intent extras, lets the
 * user pick a payment platform, and carries out the payment. setupViews binds the views and wires
 * the platform rows and the confirm button. Confirming asks the presenter for a prepay order. The
 * presenter answers through the onCreateOrder methods, and a successful answer is handed to
 * JoyoPay, whose callback sends the result through SdkCallbackManager. For WeChat H5 the user also
 * confirms payment, which starts an order-state query answered by the onQueryOrder methods.
 * Failures and cancels are also reported through the orderFail overloads, which use the selected
 * platform unless one is given.
 */
package com.zennetra.sdk.internal.mvp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zennetra.core.basics.JSON;
import com.zennetra.core.basics.android.MetaDataHelper;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.mvp.BaseActivity;
import com.zennetra.core.widget.LoadingDialog;
import com.zennetra.sdk.internal.SdkCallbackManager;
import com.zennetra.sdk.internal.mvp.model.PayModel;
import com.zennetra.sdk.internal.mvp.model.SdkModel;
import com.zennetra.sdk.internal.mvp.presenter.PayPresenter;
import com.zennetra.sdk.internal.mvp.view.PayView;
import com.zennetra.sdk.internal.mvp.viewbinding.PayActivityBinding;
import com.zennetra.sdk.internal.net.ErrorCodeParser;
import com.zennetra.sdk.internal.third.JoyoPay;
import com.zennetra.sdk.internal.third.PayUtil;
import com.zennetra.sdk.internal.third.ThirdPay;
import com.zennetra.sdk.internal.third.WeChatH5Pay;
import com.zennetra.sdk.internal.widget.WarnDialog;

import org.json.JSONObject;

public class JoyoSdkPayActivity
        extends BaseActivity<PayView, PayModel, PayPresenter>
        implements PayView {

    /**
     * Intent extra keys: displayPaymentInfo reads some of them, and both success paths copy them
     * into the result JSON. The payment amount string goes through PayUtil.fenToYuan before it is
     * displayed.
     */
    public static final String KEY_ORDER_ID = "com.zennetra.sdk.internal.pay:order_id";
    public static final String KEY_PRODUCT_ID = "com.zennetra.sdk.internal.pay:product_id";
    public static final String KEY_PRODUCT_NAME = "com.zennetra.sdk.internal.pay:product_name";
    public static final String KEY_PRODUCT_DESC = "com.zennetra.sdk.internal.pay:product_desc";
    public static final String KEY_USER_ID = "com.zennetra.sdk.internal.pay:user_id";
    public static final String KEY_PAYMENT_AMOUNT = "com.zennetra.sdk.internal.pay:payment_amount";

    /**
     * Used by payPrepayCreate and by the orderFail overloads that take no platform. setupViews sets
     * it to the first row shown, and a tap on a payment layout to that row's platform.
     */
    private ThirdPay.Platform mPlatform = ThirdPay.Platform.ALIPAY;
    private PayActivityBinding mBinding;

    /**
     * Holds the intent extras; it stays null when the intent or its extras are missing, and
     * displayPaymentInfo then fills no order fields.
     */
    private Bundle mArgs;
    private String mOrderId;
    /**
     * The session code sent with the prepay request, kept so that onCreateOrderFailed logs out
     * that same session when the status code means the login expired.
     */
    private String mPrepaySessionCode;
    /**
     * The session code sent with the order-state query, used the same way by onQueryOrderFailed.
     */
    private String mOrderQuerySessionCode;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setupViews();
    }

    /**
     * The layout is inflated again for the new configuration, so the binding and listeners must be
     * rebuilt. Because setupViews clicks the first visible row again, the selected platform resets
     * to that row and the user's choice is not kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(ResourceHelper.getLayoutId(contentViewName()));
        setupViews();
    }

    /**
     * Order matters here: displayPaymentInfo sets row visibility before the first visible row is
     * clicked, and setPayTypeListener must be attached before that click so that it sets
     * mPlatform.
     */
    private void setupViews() {
        mBinding = new PayActivityBinding(this);
        displayPaymentInfo();
        // Closing reports a CANCELED failure for mPlatform, sends the same cancel callback that
        // back-press and onCanceled send, and then finishes.
        mBinding.setOnClickProxyListener(mBinding.mIvClose, v -> {
            orderFail(PayUtil.OrderFail.CANCELED);
            SdkCallbackManager.get().dispatchCallback(3, 1, "You have canceled the payment");
            finish();
        });
        setPayTypeListener();
        // The first row shown starts checked and chosen, as a tap on it would make it.
        (mBinding.mLayoutAlipay.getVisibility() == View.VISIBLE ? mBinding.mLayoutAlipay
                : mBinding.mLayoutWeChat.getVisibility() == View.VISIBLE ? mBinding.mLayoutWeChat
                : mBinding.mLayoutWeChatH5).performClick();
        mBinding.setOnClickProxyListener(mBinding.mBtnConfirmPay, v -> payPrepayCreate());
    }

    /**
     * Same reporting as the close button, except that super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        orderFail(PayUtil.OrderFail.CANCELED);
        SdkCallbackManager.get().dispatchCallback(3, 1, "You have canceled the payment");
        super.onBackPressed();
    }

    /**
     * Returns early when there is no intent or no extras, leaving the views without order data and
     * mOrderId null.
     */
    private void displayPaymentInfo() {
        if (getIntent() == null) {
            return;
        }
        mArgs = getIntent().getExtras();
        if (mArgs == null) {
            return;
        }
        mOrderId = mArgs.getString(KEY_ORDER_ID);
        // Game Name
        String gameName = MetaDataHelper.getAppName(getApplicationContext());
        mBinding.mTvGameName.setText(gameName);
        // Goods Name
        String goodsName = mArgs.getString(KEY_PRODUCT_NAME);
        mBinding.mTvGoodsName.setText(goodsName);
        // Payment info
        String paymentAmount = mArgs.getString(KEY_PAYMENT_AMOUNT);
        // The resource string is a format pattern that receives the converted amount.
        String amountSpecific = String.format(getString("joyo_payment_specific_amount"), PayUtil.fenToYuan(paymentAmount));
        mBinding.mTvPaymentAmount.setText(amountSpecific);
        // Whether to show view
        mBinding.managePayUi();
        // Have Wechat Pay ?
        if (!SdkModel.isShowWechat() || !SdkModel.isWeChatPayEnabled()) {
            // WeChat is closed if either SdkModel flag is false, which can change the row that
            // setupViews clicks.
            mBinding.closeWechatPay();
        }
    }

    //***************************支付方式
    private void setPayTypeListener() {
        // Each row handler updates the check icons and mPlatform together, so the checked icon
        // always matches the platform that gets paid.
        mBinding.setOnClickProxyListener(mBinding.mLayoutAlipay, v -> {
            checkAliPay();
            mPlatform = ThirdPay.Platform.ALIPAY;
        });
        mBinding.setOnClickProxyListener(mBinding.mLayoutWeChat, v -> {
            checkWeChat();
            mPlatform = ThirdPay.Platform.WECHAT;
        });
        mBinding.setOnClickProxyListener(mBinding.mLayoutWeChatH5, v -> {
            checkWeChatH5();
            mPlatform = ThirdPay.Platform.WECHAT_H5;
        });
    }

    //***************************支付
    private void payPrepayCreate() {
        // With no stored session code, the user is told the login expired, logout is dispatched,
        // and no request is sent.
        String sessionCode = SdkModel.readSessionCode(getApplicationContext());
        if (TextUtils.isEmpty(sessionCode)) {
            Toast.makeText(this, "您的登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
            logout();
            return;
        }
        // Both WeChat platforms need the WeChat app installed; if it is missing, a warning is
        // shown and nothing is requested.
        if (mPlatform == ThirdPay.Platform.WECHAT
                || mPlatform == ThirdPay.Platform.WECHAT_H5) {
            // 检测是否装有微信
            if (!WeChatH5Pay.isWeChatInstalled(getApplicationContext())) {
                WarnDialog.showWarnDialog("您还未安装微信");
                return;
            }
        }
        mPrepaySessionCode = sessionCode;
        mPresenter.payPrepayCreate(mPlatform, mOrderId, sessionCode, false);
    }

    private void checkWeChat() {
        mBinding.mIvAliPayStatus.setImageResource(getCheckedDrawable(false));
        mBinding.mIvWeChatStatus.setImageResource(getCheckedDrawable(true));
        mBinding.mIvWeChatH5Status.setImageResource(getCheckedDrawable(false));
    }

    private void checkWeChatH5() {
        mBinding.mIvAliPayStatus.setImageResource(getCheckedDrawable(false));
        mBinding.mIvWeChatStatus.setImageResource(getCheckedDrawable(false));
        mBinding.mIvWeChatH5Status.setImageResource(getCheckedDrawable(true));
    }

    private void checkAliPay() {
        mBinding.mIvAliPayStatus.setImageResource(getCheckedDrawable(true));
        mBinding.mIvWeChatStatus.setImageResource(getCheckedDrawable(false));
        mBinding.mIvWeChatH5Status.setImageResource(getCheckedDrawable(false));
    }

    /**
     * Maps the checked state to the drawable resource id, found by name.
     */
    private int getCheckedDrawable(boolean checked) {
        return checked ? getDrawableId("joyo_ic_pay_checked") : getDrawableId("joyo_ic_pay_unchecked");
    }

    @Override
    public void showLoading() {
        LoadingDialog.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.cancelLoading();
    }

    /**
     * The prepay request failed without a server status: the failure is reported at once, while
     * the callback and finish wait for the dialog to be confirmed.
     */
    @Override
    public void onCreateOrderError(ThirdPay.Platform type, Throwable e) {
        orderFail(type, PayUtil.OrderFail.REQUEST_PRE_PAY);
        String errorMessage = "请求支付失败，请稍后再试！！！";
        WarnDialog.showWarnDialog(errorMessage, () -> {
            SdkCallbackManager.get().dispatchCallback(3, 3, "Payment error");
            finish();
        });
    }

    /**
     * The server rejected the prepay order: the failure is reported first, and on confirm the
     * callback is sent and, for a login-expired code, the session used for the request is logged
     * out before finishing.
     */
    @Override
    public void onCreateOrderFailed(ThirdPay.Platform type, int statusCode, String message) {
        orderFail(type, statusCode, message);
        WarnDialog.showWarnDialog(message, () -> {
            SdkCallbackManager.get().dispatchCallback(3, 3, "Payment failed," + message);
            if (ErrorCodeParser.isLoginExpired(statusCode)) {
                SdkModel.logoutByTokenExpired(getApplicationContext(), mPrepaySessionCode);
            }
            finish();
        });
    }

    // 注销sdk
    private void logout() {
        // Clears the stored login and notifies the host through the SDK callback.
        SdkModel.clearLoginStatus(getApplicationContext());
        SdkCallbackManager.get().dispatchCallback(5, 2, "登录过期，重新登录");
    }

    /**
     * Starts the platform payment. For WeChat H5 a dialog also asks whether payment is done;
     * confirming it reads the current session code and queries the order state, which is answered
     * by onQueryOrderSuccess or onQueryOrderFailed.
     */
    @Override
    public void onCreateOrderSuccess(ThirdPay.Platform type, JSONObject data) {
        doPayByPlatform(type, data);
        if (type == ThirdPay.Platform.WECHAT_H5) {
            WarnDialog.showWarnDialog("您是否已支付完毕？", () -> {
                mOrderQuerySessionCode = SdkModel.readSessionCode(getApplicationContext());
                mPresenter.orderStateQuery(mOrderQuerySessionCode, mOrderId);
            });
        }
    }

    @Override
    public void onQueryOrderFailed(int statusCode, String message) {
        // On confirm, the failure is reported against WECHAT_H5, the failure callback is sent, the
        // query session is logged out if the code means login expired, and the activity finishes.
        WarnDialog.showWarnDialog(message, new WarnDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                // Reported as a failed order, as the other pay failures are.
                orderFail(ThirdPay.Platform.WECHAT_H5, statusCode, message);
                SdkCallbackManager.get().dispatchCallback(3, 3, message);
                // 如果是登录过期问题
                if (ErrorCodeParser.isLoginExpired(statusCode)) {
                    SdkModel.logoutByTokenExpired(getApplicationContext(), mOrderQuerySessionCode);
                }
                finish();
            }
        });
    }

    @Override
    public void onQueryOrderSuccess(int statusCode) {
        // Only these three status codes count as paid. Any other code returns with no callback and
        // no finish, so the screen stays open.
        if (statusCode == 200 ||
                statusCode == 199 ||
                statusCode == 198) {
            // Builds the same result fields as the JoyoPay success path, with the platform fixed
            // to WECHAT_H5; putIfNotEmpty leaves out fields whose value is empty.
            JSONObject resultObject = new JSONObject();
            // 第三方支付平台
            JSON.putIfNotEmpty(resultObject, "payment_platform", ThirdPay.Platform.WECHAT_H5.getPlatform());
            // 用户订单ID
            JSON.putIfNotEmpty(resultObject, "order_id", mOrderId);
            // 商品ID
            JSON.putIfNotEmpty(resultObject, "product_id", mArgs.getString(KEY_PRODUCT_ID));
            // 商品名称
            JSON.putIfNotEmpty(resultObject, "product_name", mArgs.getString(KEY_PRODUCT_NAME));
            // 商品描述
            JSON.putIfNotEmpty(resultObject, "product_desc", mArgs.getString(KEY_PRODUCT_DESC));
            // 用户ID
            JSON.putIfNotEmpty(resultObject, "user_id", mArgs.getString(KEY_USER_ID));
            // 支付金额
            JSON.putIfNotEmpty(resultObject, "payment_amount", mArgs.getString(KEY_PAYMENT_AMOUNT));

            SdkCallbackManager.get().dispatchCallback(3, 2, resultObject.toString());
            finish();
        }
    }

    private void doPayByPlatform(ThirdPay.Platform platform, JSONObject data) {
        // The server's prepay data gets the order id added before JoyoPay uses it.
        JSON.putIfNotEmpty(data, "order_id", mOrderId);
        JoyoPay.get().pay(platform, this, data, new ThirdPay.OnPayResultCallback() {

            @Override
            public void onSuccess(ThirdPay.PayResult result) {
                JoyoLogger.d("支付成功：" + result);
                JSONObject resultObject = new JSONObject();
                // 用户订单ID
                JSON.putIfNotEmpty(resultObject, "order_id", mOrderId);
                // 第三方支付平台
                JSON.putIfNotEmpty(resultObject, "payment_platform", platform.getPlatform());
                // 商品ID
                JSON.putIfNotEmpty(resultObject, "product_id", mArgs.getString(KEY_PRODUCT_ID));
                // 商品名称
                JSON.putIfNotEmpty(resultObject, "product_name", mArgs.getString(KEY_PRODUCT_NAME));
                // 商品描述
                JSON.putIfNotEmpty(resultObject, "product_desc", mArgs.getString(KEY_PRODUCT_DESC));
                // 用户ID
                JSON.putIfNotEmpty(resultObject, "user_id", mArgs.getString(KEY_USER_ID));
                // 支付金额
                JSON.putIfNotEmpty(resultObject, "payment_amount", mArgs.getString(KEY_PAYMENT_AMOUNT));
                SdkCallbackManager.get().dispatchCallback(3, 2, resultObject.toString());

                finish();
            }

            @Override
            public void onFailed(int statusCode, String message) {
                JoyoLogger.d("支付失败， statusCode = " + statusCode + ", message = " + message);
                // The failure is reported, and the callback sent, only after the warning dialog is
                // confirmed.
                WarnDialog.showWarnDialog(JoyoSdkPayActivity.this, message, () -> {
                    orderFail(platform, statusCode, message);
                    SdkCallbackManager.get().dispatchCallback(3, 3, message);
                    finish();
                });
            }

            @Override
            public void onCanceled() {
                // finish is called only if the activity is not already finishing.
                orderFail(platform, PayUtil.OrderFail.CANCELED);
                SdkCallbackManager.get().dispatchCallback(3, 1, "You have canceled the payment");
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    /**
     * Uses the currently selected platform when the caller has none to give.
     */
    private void orderFail(PayUtil.OrderFail orderFail) {
        orderFail(mPlatform, orderFail);
    }

    private void orderFail(ThirdPay.Platform platform, PayUtil.OrderFail orderFail) {
        // Reporting is skipped when no session code is stored, for example after logout has
        // cleared the login.
        String sessionCode = SdkModel.readSessionCode(getApplicationContext());
        if (TextUtils.isEmpty(sessionCode)) {
            JoyoLogger.d("登录态已清除，跳过支付失败上报");
            return;
        }
        mPresenter.orderFail(platform, mOrderId, sessionCode, orderFail.getCode(), orderFail.getMessage());
    }

    /**
     * Same as the overload below, using the currently selected platform.
     */
    private void orderFail(int statusCode, String message) {
        orderFail(mPlatform, statusCode, message);
    }

    private void orderFail(ThirdPay.Platform platform, int statusCode, String message) {
        String sessionCode = SdkModel.readSessionCode(getApplicationContext());
        if (TextUtils.isEmpty(sessionCode)) {
            JoyoLogger.d("登录态已清除，跳过支付失败上报");
            return;
        }
        // Passes the caller's own status code and message through, instead of a PayUtil.OrderFail
        // entry.
        mPresenter.orderFail(platform, mOrderId, sessionCode, statusCode, message);
    }

    @Override
    protected String contentViewName() {
        return "joyo_activity_sdk_pay";
    }
}
