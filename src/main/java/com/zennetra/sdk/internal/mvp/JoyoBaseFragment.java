/*
 * Fragment base class for MVP screens. It can show and hide itself through the host activity's
 * fragment manager, and its toast helpers do nothing when the fragment has no activity. The view's
 * loading hooks go to the shared LoadingDialog. Each overridden lifecycle callback passes its name
 * to a private lifecycle hook whose body is empty.
 */
package com.zennetra.sdk.internal.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.core.mvp.BaseFragment;
import com.zennetra.core.mvp.BaseModel;
import com.zennetra.core.mvp.BasePresenter;
import com.zennetra.core.mvp.BaseView;
import com.zennetra.core.mvp.OnDialogListener;
import com.zennetra.core.widget.LoadingDialog;
import com.zennetra.core.widget.ToastDialog;

/**
 * 基于MVP模块开发的Fragment基类
 */
public abstract class JoyoBaseFragment<VIEW extends BaseView, MODEL extends BaseModel,
        PRESENTER extends BasePresenter<VIEW, MODEL>> extends BaseFragment<VIEW, MODEL, PRESENTER> {

    /**
     * getClass runs on the runtime type, so this holds the full name of the concrete subclass, not
     * of this base class.
     */
    private final String mTag = getClass().getName();

    protected void hideFragmentSelf() {
        // The guards make the call a no-op when the fragment is detached or already hidden, so
        // repeated calls queue no extra transactions. commitAllowingStateLoss lets the hide run
        // even after the activity has saved its state, at the price that the change can be lost if
        // that state is later restored.
        if (getActivity() != null && isAdded() && !isHidden()) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .hide(this)
                    .commitAllowingStateLoss();
        }
    }

    protected void showFragmentSelf() {
        // This mirrors hideFragmentSelf and acts only when the fragment is attached and currently
        // hidden.
        if (getActivity() != null && isAdded() && isHidden()) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .show(this)
                    .commitAllowingStateLoss();
        }
    }

    protected void showToastByTextId(String textId) {
        // When the fragment is detached this returns silently, so the toast is dropped instead of
        // being shown with a null activity.
        if (getActivity() == null) {
            return;
        }
        ToastDialog.showByTextId(getActivity(), textId);
    }

    protected void showToastByTextId(String textId, final OnDialogListener<ToastDialog> dialogListener) {
        // On this early return the listener is never invoked, so callers waiting on it get no
        // notice when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        ToastDialog.showByTextId(getActivity(), textId, dialogListener);
    }

    protected void showToastByText(String text) {
        if (getActivity() == null) {
            return;
        }
        ToastDialog.showByText(getActivity(), text);
    }

    protected void showToastByText(String text, final OnDialogListener<ToastDialog> dialogListener) {
        if (getActivity() == null) {
            return;
        }
        ToastDialog.showByText(getActivity(), text, dialogListener);
    }

    @Override
    public void showLoading() {
        LoadingDialog.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingDialog.cancelLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycle("onAttach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lifecycle("onHiddenChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle("onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycle("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle("onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycle("onViewCreated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other overrides, the hook runs before super here, because this method must
        // return super's view.
        lifecycle("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycle("onDestroyView");
    }

    // 生命周期回调钩子，当前不做处理
    private void lifecycle(String name) {
    }
}
