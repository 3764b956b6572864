/*
 * Binds the payment screen's widgets straight from an Activity and hides payment rows the account
 * configuration has turned off. The constructor only looks widgets up; managePayUi must be called
 * afterwards to apply the shared InitPresenter.sAccountReady state, and the close methods can also
 * be called directly to hide single rows.
 */
package com.zennetra.sdk.internal.mvp.viewbinding;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.core.mvp.ViewBinding;
import com.zennetra.sdk.internal.mvp.entity.AccountReady;
import com.zennetra.sdk.internal.mvp.presenter.InitPresenter;

public class PayActivityBinding extends ViewBinding {
    public final ImageView mIvClose;
    public final TextView mTvGameName;
    public final TextView mTvGoodsName;
    public final TextView mTvPaymentAmount;
    public final LinearLayout mLayoutAlipay;
    public final ImageView mIvAliPayStatus;
    public final LinearLayout mLayoutWeChat;
    public final ImageView mIvWeChatStatus;
    public final LinearLayout mLayoutWeChatH5;
    public final ImageView mIvWeChatH5Status;
    public final Button mBtnConfirmPay;

    public PayActivityBinding(Activity activity) {
        // Built from the Activity rather than a root view, so unlike the fragment bindings no root
        // field is assigned here.
        super(activity);

        mIvClose = findViewById("joyo_pay_iv_close");
        mTvGameName = findViewById("joyo_pay_tv_game_name");
        mTvGoodsName = findViewById("joyo_pay_tv_goods_name");
        mTvPaymentAmount = findViewById("joyo_pay_tv_payment_amount");
        mLayoutAlipay = findViewById("joyo_layout_pay_alipay");
        mIvAliPayStatus = findViewById("joyo_iv_alipay_status");
        mLayoutWeChat = findViewById("joyo_layout_pay_wechat");
        mIvWeChatStatus = findViewById("joyo_iv_wechat_status");
        mLayoutWeChatH5 = findViewById("joyo_layout_pay_wechat_h5");
        mIvWeChatH5Status = (ImageView) findViewById("joyo_iv_wechat_h5_status");
        mBtnConfirmPay = findViewById("joyo_btn_confirm_pay");
    }

    /**
     * Reads the static InitPresenter.sAccountReady at call time: when it is null nothing is hidden
     * and all rows stay visible. The two checks are independent, so both rows can be hidden,
     * leaving only the H5 row, which this method never hides.
     */
    public void managePayUi () {
        AccountReady sAccountReady = InitPresenter.sAccountReady;
        if (sAccountReady != null && sAccountReady.isWechatPayClosed()) {
            closeWechatPay();
        }
        if (sAccountReady != null && sAccountReady.isAliPayClosed()) {
            closeAlipay();
        }
    }

    /**
     * Each close method hides only its own row, so a row closed earlier stays hidden. Neither
     * method touches the H5 row.
     */
    public void closeAlipay() {
        mLayoutAlipay.setVisibility(View.GONE);
    }

    public void closeWechatPay() {
        mLayoutWeChat.setVisibility(View.GONE);
    }

    /**
     * The only way this class hides the H5 row; managePayUi does not call it, so a caller must do
     * so explicitly.
     */
    public void closeWechatH5Pay() {
        mLayoutWeChatH5.setVisibility(View.GONE);
    }
}
