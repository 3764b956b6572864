/*
 * DialogFragment base with the same hooks as the plain dialog base. A presenter read from the
 * third generic argument is bound in a field initializer and attached in the constructor. The
 * layout is inflated by name in onCreateView, and onDialogViewCreated runs after the view exists.
 * Window settings are applied in onStart, once the fragment's dialog and window exist. show,
 * dismiss and dismissAllowingStateLoss check the host activity and dialog state first, and both
 * dismiss paths detach the presenter's view.
 */
package com.zennetra.core.mvp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.ResourceHelper;

public abstract class BaseDialogFragment<VIEW extends BaseView, MODEL extends BaseModel
        , PRESENTER extends BasePresenter<VIEW, MODEL>, T extends DialogFragment> extends DialogFragment
        implements BaseView {

    /**
     * Dim level used when dimAmount returns -1 or less.
     */
    private static final float DEFAULT_DIM_AMOUNT = 0.3f;
    private final String TAG = getClass().getName();

    protected OnDialogFragmentListener<T> mDialogListener;
    /**
     * Field initializers run before the constructor body, so the presenter exists when the
     * constructor calls attachView.
     */
    protected PRESENTER mPresenter = Util.bindPresenter(this);
    private View mRootView;

    public BaseDialogFragment() {
        attachView();
    }

    protected abstract String layoutName();

    protected int backgroundDrawableResource() {
        return android.R.color.transparent;
    }

    protected int width() {
        // Defaults differ from the plain dialog base: full width and centered.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int height() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected float dimAmount() {
        return DEFAULT_DIM_AMOUNT;
    }

    protected int gravity() {
        return Gravity.CENTER;
    }

    protected abstract void onDialogViewCreated();

    protected void attachView() {
        if (mPresenter != null) {
            mPresenter.attachView((VIEW) this);
        }
    }

    protected void detachView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public void setDialogListener(@NonNull final OnDialogFragmentListener<T> listener) {
        this.mDialogListener = listener;
    }

    @Override
    public void onStart() {
        // Window setup sits here because getDialog and its window are available only once the
        // fragment has created its dialog.
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (dialog.getActionBar() != null)
            dialog.getActionBar().hide();

        dialog.setCanceledOnTouchOutside(false);
        // Called on the fragment rather than the dialog, so the DialogFragment's own cancelable
        // flag matches the dialog.
        setCancelable(false);

        final int bgRes = backgroundDrawableResource();
        // Resources of 0 or less are skipped; the default is the transparent color.
        if (backgroundDrawableResource() > 0) {
            window.setBackgroundDrawableResource(bgRes);
        }

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width();
        layoutParams.height = height();

        final int g = gravity();
        // Values of -1 or less fall back to CENTER.
        layoutParams.gravity = gravity() <= -1 ? Gravity.CENTER : g;

        float dimAmount = dimAmount();
        // Example: -2 becomes 0.3, while 0.6 stays 0.6.
        dimAmount = dimAmount <= -1 ? DEFAULT_DIM_AMOUNT : dimAmount;
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        layoutParams.dimAmount = dimAmount;
        window.setAttributes(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = ResourceHelper.getLayoutId(layoutName());
        // Inflated against the container with attachToRoot false, as a fragment view must be; the
        // reference is kept for lookups by name.
        mRootView = inflater.inflate(id, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onDialogViewCreated();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Returns without showing when there is no host activity, when it is finishing, or when
        // the dialog already reports showing.
        if (getActivity() == null || getActivity().isFinishing() || getDialog().isShowing()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        // Dismisses only when the activity exists and is not finishing, and the dialog exists and
        // is showing; the view is detached only after a real dismissal.
        if (getActivity() == null || getDialog() == null || getActivity().isFinishing() || !getDialog().isShowing()) {
            return;
        }

        super.dismiss();
        detachView();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getActivity() == null || getDialog() == null || getActivity().isFinishing() || !getDialog().isShowing()) {
            return;
        }

        super.dismissAllowingStateLoss();
        detachView();
    }

    public <V extends View> V findViewById(@NonNull final String name) {
        if (mRootView == null) {
            return null;
        }
        // Null before onCreateView has run.
        return mRootView.findViewById(ResourceHelper.getViewId(name));
    }

    public void setOnClickListener(@NonNull final String name, @Nullable final View.OnClickListener clickListener) {
        View view = findViewById(name);
        // The name must match a view in the layout, otherwise view is null and the call throws.
        view.setOnClickListener(new ClickProxy(clickListener));
    }
}
