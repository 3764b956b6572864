package com.zennetra.core.mvp;

import android.app.Activity;
import android.view.View;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.ResourceHelper;

/**
 * description ：ViewBinding
 */

public abstract class ViewBinding {

    /**
     * Exactly one of mRootView and mActivity is set, depending on which constructor ran; the other
     * stays null.
     */
    protected View mRootView;
    protected Activity mActivity;

    public ViewBinding(View rootView) {
        mRootView = rootView;
    }

    public ViewBinding(Activity activity) {
        mActivity = activity;
    }

    /**
     * 查找View
     *
     * @param id view的id
     * @param <T> View的类型
     * @return 返回对应的View,或者为空
     */
    protected <T extends View> T findViewById(int id) {
        // The root view wins when present; only a binding built from an Activity searches the
        // Activity's window.
        if (mRootView == null) {
            return mActivity.findViewById(id);
        }
        return mRootView.findViewById(id);
    }

    /**
     * 根据资源名称查找View
     * @param id R文件里的id名称
     * @param <T> View的类型
     * @return 对应的View
     */
    protected <T extends View> T findViewById(String id) {
        // The name is resolved to a numeric id at runtime, so a renamed resource is not caught at
        // compile time.
        return findViewById(ResourceHelper.getViewId(id));
    }

    /**
     * 使用点击代理的方式设置OnClickListener，全局性的防二连击操作
     *
     * @param target 目标View
     * @param l OnClickListener 回调
     */
    public void setOnClickProxyListener(View target, View.OnClickListener l) {
        // Replaces any listener already set on target.
        target.setOnClickListener(new ClickProxy(l));
    }
}
