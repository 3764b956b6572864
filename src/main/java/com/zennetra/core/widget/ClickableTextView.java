/*
 * A TextView that lets clickable spans in its text respond to taps.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持 {@link android.text.style.ClickableSpan} 点击的 TextView
 */
public class ClickableTextView extends TextView {
    public ClickableTextView(Context context) {
        this(context, null);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableTextView(final Context context,
                             final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Applied on every setText call, so any text set later gets the same handling.
        // LinkMovementMethod is what routes touches to ClickableSpan.onClick, and the transparent
        // highlight hides the tap background.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(text, type);
    }
}
