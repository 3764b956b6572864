/*
 * Asks the user to type an amount, checks it, and hands the text to a MoneyCallback. The theme,
 * layout and views are looked up by resource name at runtime through getResId. setMoneyCallback
 * must be called before the user confirms: without a callback, a valid amount neither reaches
 * anyone nor closes the dialog. The dialog cannot be cancelled by back or an outside touch, so
 * only its two buttons close it.
 */
package com.pelvibex.sdk.m.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvibex.sdk.framework.utils.CommonUtil;
import com.pelvibex.sdk.open.utils.StringTable;

public class MoneySelectDialog extends Dialog {

    private MoneyCallback moneyCallback;
    private Context context;
    private Button confirmButton;
    private Button cancelButton;
    private EditText amountInput;

    public MoneySelectDialog(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        // The theme is set before setContentView so that the layout is inflated with it.
        getContext().setTheme(getResId(context, StringTable.get(""), StringTable.get("")));
        setContentView(getResId(context, StringTable.get(""), StringTable.get("")));
        // getIdentifier returns 0 for an unknown name, which makes findViewById return null; only
        // amountInput is checked for null.
        amountInput = (EditText)findViewById(getResId(context, StringTable.get(""), StringTable.get("")));
        cancelButton = (Button) findViewById(getResId(context, StringTable.get(""), StringTable.get("")));
        confirmButton = (Button) findViewById(getResId(context, StringTable.get(""), StringTable.get("")));

        if(amountInput != null){
            // Asks for a numeric keyboard that also allows a decimal point, so input such as 12.5
            // can be typed.
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Cancel always dismisses, with or without a callback.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moneyCallback != null){
                    moneyCallback.onCancel();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = amountInput.getText().toString();
                // An empty field shows a toast and leaves the dialog open.
                if(TextUtils.isEmpty(money)){
                    String msg = CommonUtil.getStringByName(StringTable.get(""),context);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }else{
                    // The limit is inclusive: 100000 passes, while 100000.5 shows the limit toast
                    // and keeps the dialog open.
                    if(Float.parseFloat(money) > 100000){
                        String msg = CommonUtil.getStringByName(StringTable.get(""),context);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }else{
                        if(moneyCallback != null){
                            // The callback gets the text exactly as typed, not the parsed float.
                            moneyCallback.onConfirm(money);
                            dismiss();
                        }
                    }
                }
            }
        });
        // These are set last and block both back-key and outside-touch closing.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMoneyCallback(MoneyCallback moneyCallback){
        this.moneyCallback = moneyCallback;
    }

    /**
     * Resolves a resource by name and type in the app's own package; returns 0 when no such
     * resource exists.
     */
    public int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type,context.getPackageName());
    }

    public static interface MoneyCallback{
        public void onConfirm(String money);
        public void onCancel();
    }
}
