/*
 * Keeps at most one LoadingDialog in a static field and uses it to show or cancel a centred
 * loading layout on a transparent background. showLoading reuses the dialog only when it belongs
 * to the same activity. cancelLoading cancels it and clears the field, so the next call creates a
 * new one.
 */
package com.zennetra.core.widget;

import android.app.Activity;
import android.view.Gravity;

import com.zennetra.core.mvp.BaseDialog;

public class LoadingDialog extends BaseDialog {

    /**
     * volatile makes writes to the field visible across threads, but the check-then-create steps
     * in showLoading are not atomic.
     */
    private static volatile LoadingDialog sLoading;

    public static void showLoading(Activity activity) {
        // An existing dialog is reused only for the activity it was built for; one built for
        // another activity is cancelled first.
        if (sLoading != null && sLoading.getActivity() != activity) cancelLoading();
        if (sLoading == null) sLoading = new LoadingDialog(activity);
        sLoading.showLoading();
    }

    public static void cancelLoading() {
        if (sLoading != null) sLoading.hideLoading();
        // The field is cleared even when it was already null, so calling this twice does no harm.
        sLoading = null;
    }

    @Override
    protected int backgroundDrawableResource() {
        return android.R.color.transparent;
    }

    @Override
    protected int gravity() {
        return Gravity.CENTER;
    }

    @Override
    public void showLoading() {
        show();
    }

    @Override
    public void hideLoading() {
        cancel();
    }

    @Override
    protected String layoutName() {
        // Names the layout resource that BaseDialog uses for the dialog's content.
        return "joyo_loading";
    }

    @Override
    protected void onDialogCreated() {

    }

    public LoadingDialog(Activity activity) {
        super(activity);
    }
}
