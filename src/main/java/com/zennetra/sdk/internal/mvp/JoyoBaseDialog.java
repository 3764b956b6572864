/*
 * Dialog base class for MVP screens that implements the view's loading hooks with the shared
 * LoadingDialog, which is shown on this dialog's activity.
 */
package com.zennetra.sdk.internal.mvp;

import android.app.Activity;
import android.app.Dialog;

import com.zennetra.core.mvp.BaseDialog;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.core.mvp.BaseView;
import com.zennetra.core.widget.LoadingDialog;

/**
 * 基于MVP模块开发的Dialog基类
 */
public abstract class JoyoBaseDialog<VIEW extends BaseView, MODEL extends BaseModel, PRESENTER extends BasePresenter<VIEW, MODEL>, T extends Dialog> extends BaseDialog<VIEW, MODEL, PRESENTER, T> {

    public JoyoBaseDialog(Activity activity) {
        super(activity);
    }

    public JoyoBaseDialog(Activity activity, int styles) {
        super(activity, styles);
    }

    @Override
    public void showLoading() {
        LoadingDialog.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        // cancelLoading takes no argument, so hiding is not tied to this dialog's activity.
        LoadingDialog.cancelLoading();
    }
}
