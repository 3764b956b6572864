/*
 * Looks up the captcha screen's back icon, countdown button, code input and phone-number label
 * once, in the constructor, exposing them as final fields for the fragment to wire up.
 */
package com.zennetra.sdk.internal.mvp.viewbinding;

import android.view.View;
import android.widget.TextView;

import com.zennetra.core.mvp.ViewBinding;
import com.zennetra.core.widget.CountDownButton;
import com.zennetra.core.widget.JoyoCodeEditText;
import com.zennetra.core.widget.JoyoImageView;

public class CaptchaVerifyFragmentBinding extends ViewBinding {
    public final JoyoImageView mIvBack;
    public final CountDownButton mBtnCountDown;
    public final JoyoCodeEditText mEtVerifyCode;
    public final TextView mTvSendToPhone;

    public CaptchaVerifyFragmentBinding(View mRootView) {
        super(mRootView);

        // Sets the inherited root before the lookups below, so they resolve under this fragment's
        // view; ids are string names checked only at runtime.
        this.mRootView = mRootView;

        mIvBack = findViewById("joyo_iv_back");
        mBtnCountDown = findViewById("joyo_btn_count_down");
        mEtVerifyCode = findViewById("joyo_et_verify_code");
        mTvSendToPhone = findViewById("joyo_tv_send_to_phone");
    }
}
