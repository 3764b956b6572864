/*
 * Fixes the size of every content view this dialog shows. A layout ID is inflated with a context
 * from ResourceUtils rather than the dialog's own context. The view is then sized by two dimension
 * resources looked up by name. Subclasses also get shorthand color and string lookups through the
 * dialog's context.
 */
package com.quaviro.androidlibs.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setContentView(int layoutResID) {
        final Context dialogContext = ResourceUtils.createDefaultFontSizeConfigurationContext(getContext());
        final LayoutInflater inflater = LayoutInflater.from(dialogContext);
        // With a null root, the layout's own root layout params are dropped, so the size comes
        // only from setContentView(View).
        View contentView = inflater.inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        // Both dimensions are resolved by resource name on each call, so every subclass dialog
        // gets the same width and height.
        int dialogWidth = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "sq_h5_sdk_dialog_width"));
        int dialogHeight = getContext().getResources().getDimensionPixelSize(ResourceUtils.getDimenId(getContext(), "sq_h5_sdk_dialog_height"));
        // The explicit LayoutParams replace any params the view already carries, including views
        // passed in directly by subclasses.
        super.setContentView(view, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
    }

    protected int getColor(int id) {
        return getContext().getResources().getColor(id);
    }

    protected String getString(int id) {
        return getContext().getResources().getString(id);
    }

    protected String getString(int id, Object... formatArgs) {
        return getContext().getResources().getString(id, formatArgs);
    }

}
