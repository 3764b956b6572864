package com.pelvibex.sdk.framework.view.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner with a line of text shown while a page or request loads.
 */
public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }
}
