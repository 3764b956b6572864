/*
 * Looks up the real-name screen's back icon, name and id-code inputs and confirm button once, in
 * the constructor, and exposes them as final fields.
 */
package com.zennetra.sdk.internal.mvp.viewbinding;

import android.view.View;

import com.zennetra.core.mvp.ViewBinding;
import com.zennetra.core.widget.JoyoButton;
import com.zennetra.core.widget.JoyoEditText;
import com.zennetra.core.widget.JoyoImageView;

public class RealNameFragmentBinding extends ViewBinding {
    public final JoyoImageView mIvBack;
    public final JoyoEditText mEtRealName;
    public final JoyoEditText mEtIdCode;
    public final JoyoButton mBtnConfirm;

    public RealNameFragmentBinding(View mRootView) {
        super(mRootView);

        // Sets the inherited root before the lookups so they resolve under this fragment's view; a
        // wrong id name surfaces only at runtime.
        this.mRootView = mRootView;

        mIvBack = findViewById("joyo_iv_back");
        mEtRealName = findViewById("joyo_et_real_name");
        mEtIdCode = findViewById("joyo_et_id_code");
        mBtnConfirm = findViewById("joyo_btn_confirm");
    }
}
