/*
 * Looks up the account screen's header, avatar, nickname, user id, action buttons and policy and
 * delete links once, in the constructor, and exposes them as final fields. Callers then use these
 * fields instead of searching the view tree again, and each field is set exactly once.
 */
package com.zennetra.sdk.internal.mvp.viewbinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.core.mvp.ViewBinding;
import com.zennetra.core.widget.JoyoButton;
import com.zennetra.core.widget.JoyoImageView;
import com.zennetra.core.widget.JoyoUnderlineTextView;

public class AccountFragmentBinding extends ViewBinding {
    public final JoyoImageView mIvBack;
    public final RelativeLayout mLayoutHeader;
    public final JoyoImageView mIvAvatar;
    public final TextView mTvNickName;
    public final JoyoImageView mIvModifyNickName;
    public final TextView mTvUserId;
    public final JoyoImageView mIvCopyUserId;
    public final JoyoButton mBtnSwitchAccount;
    public final JoyoButton mBtnLogoutAccount;
    public final JoyoUnderlineTextView mIvPolicy;
    public final JoyoUnderlineTextView mIvDeleteAccount;

    public AccountFragmentBinding(View mRootView) {
        super(mRootView);

        // Assigns the inherited root field explicitly before any lookup, so every findViewById
        // below searches under the view passed in.
        this.mRootView = mRootView;

        // Widgets are found by string resource names, so a renamed or missing id in the layout is
        // not caught at compile time, and each field's declared type must match the widget type in
        // the layout or the assignment fails at runtime.
        mIvBack = findViewById("joyo_iv_back");
        mLayoutHeader = findViewById("joyo_layout_header");
        mIvAvatar = findViewById("joyo_iv_user_avatar");
        mTvNickName = findViewById("joyo_tv_user_nick_name");
        mIvModifyNickName = findViewById("joyo_iv_modify_nick_name");
        mTvUserId = findViewById("joyo_tv_user_id");
        mIvCopyUserId = findViewById("joyo_iv_copy_user_id");
        mBtnSwitchAccount = findViewById("joyo_btn_switch_account");
        mBtnLogoutAccount = findViewById("joyo_btn_logout_account");
        mIvPolicy = findViewById("joyo_iv_policy");
        mIvDeleteAccount = findViewById("joyo_iv_delete_account");
    }
}
