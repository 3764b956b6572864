/*
 * A dialog whose content view, size, gravity, dim amount and cancel behaviour are collected in a
 * Builder and applied in onCreate. The dialog keeps its Builder and looks up views through it by
 * resource name, so views can be wired before the dialog is shown. show and cancel do nothing when
 * the owning activity is null, finishing or destroyed. show also does nothing when the dialog is
 * already showing.
 */
package com.zennetra.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.core.basics.android.ResourceHelper;

public class CommonDialog extends Dialog {

    private final Builder mBuilder;

    private final Activity mActivity;

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    public static Builder newBuilder(Activity activity, String layoutName) {
        return new Builder(activity, layoutName);
    }

    /**
     * Only Builder.build calls this, with a device-default dialog theme that has no action bar.
     */
    private CommonDialog(Activity activity, Builder builder) {
        super(activity,
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        mActivity = activity;
        mBuilder = builder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(String id) {
        // The unchecked cast means a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return (T) mBuilder.findViewById(id);
    }

    public TextView findTextView(String id) {
        return mBuilder.findTextView(id);
    }

    public ImageView findImageView(String id) {
        return mBuilder.findImageView(id);
    }

    public void setOnClickListener(String buttonId, View.OnClickListener listener) {
        // The id must name a view in the builder's content view. Otherwise findViewById returns
        // null and this call throws NullPointerException.
        findViewById(buttonId).setOnClickListener(listener);
    }

    @Override
    public void show() {
        // Showing a window for a finishing or destroyed activity is avoided by returning early.
        if (mActivity == null
                || mActivity.isFinishing()
                || mActivity.isDestroyed()) {
            return;
        }
        // Repeated calls keep a single window on screen.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void cancel() {
        if (mActivity == null
                || mActivity.isFinishing()
                || mActivity.isDestroyed()) {
            return;
        }
        super.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builder values are read here, on first creation. Changes made to the Builder after that
        // are not applied.
        setContentView(mBuilder.mView);
        // One flag controls both the back press and touches outside the dialog.
        setCancelable(mBuilder.cancelable);
        setCanceledOnTouchOutside(mBuilder.cancelable);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the content view's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Values of 0 or less keep the window's default. So setWidth(MATCH_PARENT), which is -1,
        // or WRAP_CONTENT, which is -2, has no effect here.
        if (mBuilder.mWidth > 0) {
            lp.width = mBuilder.mWidth;
        }
        if (mBuilder.mHeight > 0) {
            lp.height = mBuilder.mHeight;
        }
        lp.gravity = mBuilder.mGravity;
        // The default dim amount is 0.3 unless setDimAmount changed it.
        lp.dimAmount = mBuilder.mDimAmount;
        window.setAttributes(lp);
    }

    public static class Builder {

        /**
         * Cached so that build returns one dialog per Builder.
         */
        private CommonDialog mBaseDialog;

        private final Activity mActivity;

        private View mView;

        private boolean cancelable = false;

        private float mDimAmount = 0.3f;

        private int mWidth;

        private int mHeight;

        private int mGravity = Gravity.CENTER;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder(Activity activity, String layoutName) {
            this.mActivity = activity;
            int id = ResourceHelper.getLayoutId(layoutName);
            // Inflated with no parent, so the layout params on the root element are not taken from
            // a parent.
            this.mView = LayoutInflater.from(activity).inflate(id, null);
        }

        public Builder setView(View view) {
            this.mView = view;
            return this;
        }

        public Builder setView(int id) {
            this.mView = LayoutInflater.from(mActivity).inflate(id, null);
            return this;
        }

        public Builder setView(String layoutName) {
            int id = ResourceHelper.getLayoutId(layoutName);
            this.mView = LayoutInflater.from(mActivity).inflate(id, null);
            return this;
        }

        public View getView() {
            return mView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findViewById(String id) {
            if (mView == null) {
                return null;
            }
            // Converts the name to a view id through ResourceHelper. Returns null when no view has
            // been set.
            View view = mView.findViewById(ResourceHelper.getViewId(id));
            return (T) view;
        }

        public TextView findTextView(String id) {
            return findViewById(id);
        }

        public ImageView findImageView(String id) {
            return findViewById(id);
        }

        public void setOnClickListener(String buttonId, View.OnClickListener listener) {
            findViewById(buttonId).setOnClickListener(listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.mDimAmount = dimAmount;
            return this;
        }

        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.mHeight = height;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        public CommonDialog build() {
            // The first build creates the dialog, and later calls return the same one.
            if (mBaseDialog == null) {
                mBaseDialog = new CommonDialog(mActivity, this);
            }
            return mBaseDialog;
        }
    }
}
