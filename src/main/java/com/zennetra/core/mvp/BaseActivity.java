/*
 * Base activity for the MVP layer. On creation it builds a presenter from the third generic
 * argument of its own subclass, adds itself to StackManger's shared instance and attaches itself
 * as the presenter's view. It then inflates a layout found by name, and only after that hands
 * control to the subclass hook. It also wraps a fragment back stack in which each fragment's class
 * name is both its tag and its back-stack entry name, which lets the back-navigation helpers find
 * the fragment under an entry. Teardown detaches the view and drops the presenter.
 */
package com.zennetra.core.mvp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennetra.core.basics.Preconditions;
import com.zennetra.core.basics.StackManger;
import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;

import java.util.List;

public abstract class BaseActivity<VIEW extends BaseView, MODEL extends BaseModel
        , PRESENTER extends BasePresenter<VIEW, MODEL>> extends AppCompatActivity implements BaseView {

    private final String TAG = getClass().getName();

    /**
     * Null when the subclass's direct superclass has no type arguments or instantiation fails;
     * attachView and detachView check for that.
     */
    protected PRESENTER mPresenter;
    protected FragmentManager mFragmentManger;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource lookup in the activity goes through the wrapped
        // context.
        super.attachBaseContext(DisplayHelper.createStableDisplayContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayHelper.setDisplayInNotch(this);
        // The presenter is created and attached before setContentView. Because onActivityCreated
        // runs last, subclasses can rely on the presenter, the layout and mFragmentManger all
        // being set.
        mPresenter = Util.newPresenter((VIEW) this);
        StackManger.get().add(this);
        attachView();
        setContentView(ResourceHelper.getLayoutId(contentViewName()));
        mFragmentManger = getSupportFragmentManager();
        onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachView();
        // Nulled after detachView, so later attachView and detachView calls do nothing.
        mPresenter = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity with no exit transition.
        overridePendingTransition(0, 0);
    }

    protected abstract String contentViewName();

    protected abstract void onActivityCreated(@Nullable Bundle savedInstanceState);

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

    protected void addFragment(@IdRes int containerViewId, @NonNull final Class<? extends Fragment> fragmentClazz
            , @Nullable final Bundle args) {
        // The class name doubles as fragment tag and back-stack entry name, which showPreFragment
        // relies on. Adding the same class twice gives two fragments with one tag.
        final String fragmentTag = fragmentClazz.getName();
        // commitAllowingStateLoss commits even after state was saved, at the cost that the change
        // can be lost if the activity is recreated.
        mFragmentManger.beginTransaction()
                .add(containerViewId, fragmentClazz, args, fragmentTag)
                .setReorderingAllowed(true)
                .addToBackStack(fragmentTag)
                .commitAllowingStateLoss();
    }

    public void replaceFragment(@IdRes int containerViewId, @NonNull final Class<? extends Fragment> fragmentClazz
            , @Nullable final Bundle args) {
        // Same tagging as addFragment, but replace first removes the fragments in the container;
        // popping the entry brings them back.
        final String fragmentTag = fragmentClazz.getName();
        mFragmentManger.beginTransaction()
                .replace(containerViewId, fragmentClazz, args, fragmentTag)
                .setReorderingAllowed(true)
                .addToBackStack(fragmentTag)
                .commitAllowingStateLoss();
    }

    public void popFragment() {
        mFragmentManger.popBackStackImmediate();
    }

    public void clearFragment() {
        // For each fragment held, a removal is queued and one back-stack entry is popped at once.
        // If any step throws, the exception is logged and the removals queued so far are still
        // committed synchronously.
        final FragmentTransaction fragmentTransaction = mFragmentManger.beginTransaction();
        final List<Fragment> fragments = mFragmentManger.getFragments();
        try {
            for (Fragment fragment : fragments) {
                fragmentTransaction.remove(fragment);
                mFragmentManger.popBackStackImmediate();
            }
        } catch (Exception e) {
            JoyoLogger.e(e, "clearFragment 遇到问题");
        }
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    protected void rollback() {
        final int count = mFragmentManger.getBackStackEntryCount();
        System.out.println("entry count = " + count);
        // With one entry or fewer nothing is popped, so the first fragment stays. Example: with
        // entries A, B and C, popping C leaves a count of 2, and showPreFragment then shows B.
        if (count > 1) {
            popFragment();
            showPreFragment();
        }
    }

    public final void showPreFragment() {
        final FragmentTransaction fragmentTransaction = mFragmentManger.beginTransaction();
        int count = mFragmentManger.getBackStackEntryCount();
        // Picks the top entry index: a count of 3 gives 2, while counts of 1 and 0 both give 0.
        count = count <= 1 ? 0 : count - 1;
        final FragmentManager.BackStackEntry topEntry = mFragmentManger.getBackStackEntryAt(count);
        // Entry names equal fragment tags as set in addFragment and replaceFragment. If no
        // fragment has that tag, the method returns without committing.
        final Fragment topFragment = mFragmentManger.findFragmentByTag(topEntry.getName());
        if (topFragment == null) {
            return;
        }
        fragmentTransaction.show(topFragment).commitAllowingStateLoss();
    }

    protected String getString(@NonNull final String resName) {
        // Looks the string up by resource name rather than by id, next to the platform
        // getString(int).
        return getResources().getString(ResourceHelper.getStringId(resName));
    }

    @Nullable
    protected Drawable getDrawable(@NonNull final String resName) {
        // Uses the application context; null is returned if that context is null.
        Context context = getApplicationContext();
        if (Preconditions.isNull(context)) {
            return null;
        }
        return ContextCompat.getDrawable(context, getDrawableId(resName));
    }

    protected int getDrawableId(@NonNull final String resName) {
        return ResourceHelper.getDrawableId(resName);
    }
}
