/*
 * A cancelable dialog that lists the user agreement, privacy policy and children's privacy guide.
 * Each row opens its Urls page in a WebViewDialog over the owning activity. A back icon closes the
 * dialog and tells the dialog listener.
 */
package com.zennetra.sdk.internal.widget;

import android.app.Activity;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.core.widget.WebViewDialog;
import com.zennetra.sdk.internal.net.Urls;

public class UserAgreementAndPrivacyPolicyDialog extends BaseDialog {

    public UserAgreementAndPrivacyPolicyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int width() {
        return DisplayHelper.dp2px(300);
    }

    @Override
    protected void onDialogCreated() {
        setCancelable(true);
        // Only this back-icon path calls onDismiss on the listener. Closing with the back key goes
        // through cancel alone.
        findViewById("joyo_iv_back").setOnClickListener(v -> {
            cancel();
            mDialogListener.onDismiss();
        });
        findViewById("joyo_layout_user_agreement").setOnClickListener(new ClickProxy(v -> WebViewDialog.show(getActivity(), Urls.USER_AGREEMENT)));
        findViewById("joyo_layout_privacy_policy").setOnClickListener(new ClickProxy(v -> WebViewDialog.show(getActivity(), Urls.PRIVACY_PROTOCOL)));
        findViewById("joyo_layout_children_privacy_policy").setOnClickListener(new ClickProxy(v -> WebViewDialog.show(getActivity(), Urls.PRIVACY_POLICY_CHILD_GUIDE)));
    }

    @Override
    protected String layoutName() {
        return "joyo_dialog_user_agreement_and_privacy_policy";
    }

    public static final class Builder {
        private final UserAgreementAndPrivacyPolicyDialog mDialog;

        /**
         * create runs in the constructor so the views exist. build returns the dialog unshown,
         * leaving show to the caller.
         */
        public Builder(Activity activity) {
            mDialog = new UserAgreementAndPrivacyPolicyDialog(activity);
            mDialog.create();
        }

        public Builder setDialogListener(OnDialogListener<UserAgreementAndPrivacyPolicyDialog> dialogListener) {
            mDialog.setOnDialogListener(dialogListener);
            return this;
        }

        public UserAgreementAndPrivacyPolicyDialog build() {
            return mDialog;
        }
    }
}
