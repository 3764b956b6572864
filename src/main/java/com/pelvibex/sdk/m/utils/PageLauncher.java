package com.pelvibex.sdk.m.utils;

import android.content.Context;
import android.widget.EditText;

import com.pelvibex.sdk.framework.interfaces.SdkResultCallback;
import com.pelvibex.sdk.framework.pay.PayInfo;
import com.pelvibex.sdk.framework.pay.PayWebDialog;
import com.pelvibex.sdk.m.views.MoneySelectDialog;
import com.pelvibex.sdk.open.utils.StringTable;

/**
 * Opens the SDK's pay pages.
 */
public class PageLauncher {

    /**
     * The amount page, filled with the amount, which the player may change when editable.
     */
    public static void launch(Context context, String amount, boolean editable, boolean cancelable,
                              MoneySelectDialog.MoneyCallback callback) {
        MoneySelectDialog dialog = new MoneySelectDialog(context);
        dialog.setMoneyCallback(callback);
        dialog.show();
        dialog.setCancelable(cancelable);
        EditText amountInput = dialog.findViewById(dialog.getResId(context, StringTable.get(""), StringTable.get("")));
        if (amountInput != null) {
            amountInput.setText(amount);
            amountInput.setEnabled(editable);
        }
    }

    /**
     * The web cashier for the order.
     */
    public static void launchPay(Context context, String url, PayInfo payInfo, SdkResultCallback callback) {
        new PayWebDialog(context, url, callback, payInfo).show();
    }
}
