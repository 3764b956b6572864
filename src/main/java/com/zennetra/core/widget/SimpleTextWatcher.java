/*
 * Lets a subclass react to edits through a single String method. The two earlier TextWatcher
 * callbacks are left empty, and afterTextChanged converts the Editable with toString before
 * passing it on.
 */
package com.zennetra.core.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands on only the text after each change.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterTextChanged(s.toString());
    }

    public abstract void afterTextChanged(String text);
}
