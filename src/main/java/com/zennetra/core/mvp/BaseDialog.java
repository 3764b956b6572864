/*
 * Dialog base that is its own lifecycle owner and ViewModel store, so its presenter can get a
 * model through ViewModelProvider just as it would from an activity. The presenter is created and
 * attached in the constructor. The window is configured and the layout inflated by name in
 * onCreate, and subclasses tune size, gravity, dim and background through small hooks before
 * onDialogCreated runs. show, cancel and dismiss check the host activity's state first, and
 * dismiss detaches the presenter's view afterwards.
 */
package com.zennetra.core.mvp;

import android.app.Activity;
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.ResourceHelper;

public abstract class BaseDialog<VIEW extends BaseView, MODEL extends BaseModel
        , PRESENTER extends BasePresenter<VIEW, MODEL>, T extends Dialog> extends Dialog implements BaseView,
        ViewModelStoreOwner, LifecycleOwner {

    /**
     * Dim level used when dimAmount returns -1 or less.
     */
    private static final float DEFAULT_DIM_AMOUNT = 0.3f;

    protected OnDialogListener<T> mDialogListener;
    protected PRESENTER mPresenter;
    protected View mRootView;

    private final Activity mActivity;
    /**
     * Driven by hand from onCreate, onStart and onStop, because a plain Dialog is not a lifecycle
     * owner.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Field initializers run before the constructor body, so this store is ready when attachView
     * binds the model in the constructor.
     */
    private final ViewModelStore mViewModelStore = new ViewModelStore();

    public BaseDialog(Activity act) {
        this(act, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public BaseDialog(Activity act, int themeResId) {
        super(act, themeResId);
        mActivity = act;
        // Reads the presenter type from the third generic argument of the subclass's direct
        // superclass. If it cannot be resolved this is null and attachView does nothing.
        mPresenter = Util.bindPresenter(this);
        attachView();
    }

    protected abstract String layoutName();

    protected int backgroundDrawableResource() {
        // A value of 0 or less skips setting a window background in onCreate.
        return android.R.color.transparent;
    }

    protected int width() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int height() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected float dimAmount() {
        return DEFAULT_DIM_AMOUNT;
    }

    protected int gravity() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getWindow();
        // Without a window the method returns before inflating, so mRootView stays null and
        // onDialogCreated is not called.
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActionBar() != null)
            getActionBar().hide();

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        final int layoutId = ResourceHelper.getLayoutId(layoutName());
        // Inflated with no parent, so layout params on the XML root are not applied; the window
        // size set below governs instead.
        mRootView = LayoutInflater.from(getContext()).inflate(layoutId, null);

        setContentView(mRootView);

        final int backgroundRes = backgroundDrawableResource();
        if (backgroundDrawableResource() > 0) {
            window.setBackgroundDrawableResource(backgroundRes);
        }

        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width();
        lp.height = height();

        final int g = gravity();
        // Values of -1 or less fall back to CENTER; the default NO_GRAVITY is 0 and is kept as is.
        lp.gravity = gravity() <= -1 ? Gravity.CENTER : g;

        float dimAmount = dimAmount();
        // Example: returning -1 gives 0.3, while 0.5 is used unchanged.
        dimAmount = dimAmount <= -1 ? DEFAULT_DIM_AMOUNT : dimAmount;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = dimAmount;
        window.setAttributes(lp);

        // Runs only after content and window attributes are set, so subclasses can look up views
        // by name here.
        onDialogCreated();
    }

    protected abstract void onDialogCreated();

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }

    public void setOnDialogListener(final OnDialogListener<T> listener) {
        // A null listener is ignored and leaves any earlier one in place. A non-null one also
        // replaces the dismiss listener, so that dismissal calls onDismiss.
        if (listener != null) {
            mDialogListener = listener;
            setOnDismissListener(dialogInterface -> listener.onDismiss());
        }
    }

    public <V extends View> V findViewById(@NonNull final String name) {
        // Null until onCreate has inflated the layout.
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(ResourceHelper.getViewId(name));
    }

    public void setOnClickListener(@NonNull final String name, @Nullable final View.OnClickListener clickListener) {
        View view = findViewById(name);
        // The name must match a view in the layout, otherwise view is null and the call throws.
        // The listener is wrapped in ClickProxy, unlike in setOnClickListenerNoProxy.
        view.setOnClickListener(new ClickProxy(clickListener));
    }

    public void setOnClickListenerNoProxy(@NonNull final String name, @NonNull final View.OnClickListener clickListener) {
        View view = findViewById(name);
        view.setOnClickListener(clickListener);
    }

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

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void show() {
        // Skipped only when the host activity is gone and the dialog is not already showing.
        if (isActivityGone() && !isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void cancel() {
        // Skipped when the host activity is gone while the dialog is still showing; otherwise the
        // platform cancel runs.
        if (isActivityGone() && isShowing()) {
            return;
        }
        super.cancel();
    }

    // True when the host activity is missing, finishing or destroyed.
    private boolean isActivityGone() {
        boolean finishing = mActivity.isFinishing();
        boolean isInvalid = mActivity == null ? true : false;
        boolean isDestroyed = mActivity.isDestroyed();
        return isInvalid || finishing || isDestroyed;
    }

    @Override
    public void dismiss() {
        // Same guard as cancel. After a real dismissal the presenter's view is detached, and the
        // presenter calls hideLoading on it before clearing it.
        if (isActivityGone() && isShowing()) {
            return;
        }
        super.dismiss();
        detachView();
    }
}
