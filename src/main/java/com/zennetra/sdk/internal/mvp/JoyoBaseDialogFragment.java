/*
 * DialogFragment base class for MVP screens that maps the view's show and hide loading hooks onto
 * the static LoadingDialog helper.
 */
package com.zennetra.sdk.internal.mvp;

import androidx.fragment.app.DialogFragment;

import com.zennetra.core.mvp.BaseDialogFragment;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.core.mvp.BaseView;
import com.zennetra.core.widget.LoadingDialog;

/**
 * 基于MVP模块开发的DialogFragment基类
 */
public abstract class JoyoBaseDialogFragment<VIEW extends BaseView, MODEL extends BaseModel, PRESENTER extends BasePresenter<VIEW, MODEL>, T extends DialogFragment> extends BaseDialogFragment<VIEW, MODEL, PRESENTER, T> {

    @Override
    public void showLoading() {
        LoadingDialog.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        // As in the other base classes, cancel takes no activity.
        LoadingDialog.cancelLoading();
    }
}
