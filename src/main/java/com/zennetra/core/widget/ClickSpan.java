/*
 * A clickable span that draws its text bold, black and without underline. On click it passes its
 * stored text to the listener, and does nothing when that text is null or empty or no listener is
 * set.
 */
package com.zennetra.core.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {

    private final String text;

    private final OnTextClickListener listener;

    public ClickSpan(String text, OnTextClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Does not call super, so the default link color and underline are replaced by these three
        // settings.
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
        ds.setColor(Color.BLACK);
    }

    @Override
    public void onClick(View widget) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (listener != null) {
            listener.onClickText(text);
        }
    }

    public interface OnTextClickListener {

        void onClickText(String text);
    }
}
