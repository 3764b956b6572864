/*
 * Looks up the phone-login screen's widgets once, by resource name, and fills the agreement
 * checkbox's text before any caller sees the binding. The fields cover phone input, agreement,
 * close, the login button and the two third-party login rows.
 */
package com.zennetra.sdk.internal.mvp.viewbinding;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zennetra.core.mvp.ViewBinding;
import com.zennetra.core.widget.JoyoButton;
import com.zennetra.core.widget.JoyoCheckBox;
import com.zennetra.core.widget.JoyoEditText;
import com.zennetra.core.widget.JoyoImageView;
import com.zennetra.sdk.internal.mvp.presenter.CommonPresenter;

public class LoginGetCaptchaFragmentBinding extends ViewBinding {
    public final JoyoEditText mEtInputPhoneNum;
    public final JoyoCheckBox mCbAgreement;
    public final JoyoImageView mIvClose;
    public final JoyoButton mBtnLoginOrRegister;
    public final LinearLayout mLayoutWechatLogin;
    public final LinearLayout mLayoutDouyinLogin;

    public LoginGetCaptchaFragmentBinding(View mRootView) {
        super(mRootView);

        this.mRootView = mRootView;

        mEtInputPhoneNum = findViewById("joyo_et_phone_num");
        mCbAgreement = findViewById("joyo_cb_agreement");
        mIvClose = findViewById("joyo_iv_close");
        mBtnLoginOrRegister = findViewById("joyo_btn_login_or_register");
        mLayoutWechatLogin = findViewById("joyo_layout_wechat_login");
        mLayoutDouyinLogin = findViewById("joyo_layout_douyin_login");

        // Casts the root view's context to Activity, so this binding only works for a view
        // inflated with an Activity context; any other context type throws ClassCastException. The
        // checkbox must be looked up first because its text is set here, once.
        mCbAgreement.setText(CommonPresenter.getAgreementSpan((Activity) mRootView.getContext()));
    }
}
