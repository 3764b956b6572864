/*
 * Fragment base whose presenter lives as long as its view. The presenter is created from the third
 * generic argument and attached in onViewCreated, then detached and dropped in onDestroyView. The
 * layout is inflated by name, and helpers resolve views, drawables and strings by resource name
 * through ResourceHelper. The hidden flag is written in onSaveInstanceState and replayed in
 * onCreate, so a recreated fragment comes back hidden or shown as before.
 */
package com.zennetra.core.mvp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.basics.android.ViewHelper;

public abstract class BaseFragment<VIEW extends BaseView, MODEL extends BaseModel
        , PRESENTER extends BasePresenter<VIEW, MODEL>> extends Fragment implements BaseView {

    private final String TAG = getClass().getName();
    private View mRootView;

    protected PRESENTER mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Acts only when restoring from saved state.
        handleHiddenState(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so findViewById searches this fragment's own layout.
        mRootView = inflater.inflate(ResourceHelper.getLayoutId(contentViewName()), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreate, so presenter and view share the view's lifetime;
        // subclasses already have it in onFragmentViewCreated.
        mPresenter = Util.bindPresenter(this);
        attachView();
        onFragmentViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key by handleHiddenState.
        outState.putBoolean(State.STATE_HIDDEN, isHidden());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachView();
        // Dropped so that the next view gets a freshly created presenter.
        mPresenter = null;
        hideLoading();
    }

    protected abstract String contentViewName();

    protected abstract void onFragmentViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState);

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

    protected <T extends View> T findViewById(@IdRes int viewId) {
        // mRootView is set in onCreateView; calling this earlier throws because it is still null.
        return mRootView.findViewById(viewId);
    }

    protected <T extends View> T findViewById(@NonNull String id) {
        // Resolves the name to an id first, then searches the root view.
        return findViewById(getViewId(id));
    }

    public void setOnClickListener(@NonNull final String name, @Nullable final View.OnClickListener clickListener) {
        View view = findViewById(name);
        view.setOnClickListener(new ClickProxy(clickListener));
    }

    protected int getViewId(@NonNull String name) {
        return ResourceHelper.getViewId(name);
    }

    @Nullable
    protected Drawable getDrawable(@NonNull final String resName) {
        Context context = getContext();
        if (Preconditions.isNull(context)) {
            return null;
        }
        return ContextCompat.getDrawable(context, getDrawableId(resName));
    }

    protected int getDrawableId(@NonNull final String resName) {
        return ResourceHelper.getDrawableId(resName);
    }

    protected String getString(@NonNull final String resName) {
        return getResources().getString(ResourceHelper.getStringId(resName));
    }

    @NonNull
    protected <T extends EditText> String getTrimText(@NonNull T editText) {
        return ViewHelper.trimText(editText);
    }

    // Restores the hidden/shown state saved in onSaveInstanceState.
    private void handleHiddenState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final boolean prevHiddenState = savedInstanceState.getBoolean(State.STATE_HIDDEN);
            // A missing flag reads as false, so the fragment is then shown. The transaction goes
            // to the parent manager that holds this fragment.
            final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            if (prevHiddenState) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }
            transaction.commit();
        }
    }

    interface State {
        /**
         * Bundle key shared by onSaveInstanceState and handleHiddenState.
         */
        String STATE_HIDDEN = "joyo_state_hidden";
    }
}
