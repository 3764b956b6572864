/*
 * Describes one run of text for SpanBuilder: its type, text, color and click listener, kept in
 * package-private fields that SpanBuilder reads directly. The factory methods choose the type. The
 * shorter constructors fill the value they don't take with 0 or null.
 */
package com.zennetra.core.widget;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

public class Span {

    public enum Type { CLICKABLE, FOREGROUND, CLICKABLE_FOREGROUND }

    private SpannableStringBuilder mSpanBuilder;
    Type type;
    String content;
    int color;
    ClickSpan.OnTextClickListener onTextClickListener;

    public static Span colorSpan(String content, int color) {
        return new Span(Type.FOREGROUND, content, color);
    }

    public static Span blackSpan(String content) {
        // "#000000" parses to opaque black, 0xFF000000.
        return colorSpan(content, Color.parseColor("#000000"));
    }

    public static Span clickSpan(String content, ClickSpan.OnTextClickListener onTextClickListener) {
        // The color is set to 0 here, and SpanBuilder does not read it for CLICKABLE spans.
        return new Span(Type.CLICKABLE, content, onTextClickListener);
    }

    public static Span clickForegroundSpan(String content, int color, ClickSpan.OnTextClickListener onTextClickListener) {
        return new Span(Type.CLICKABLE_FOREGROUND, content, color, onTextClickListener);
    }

    public Span(Type type, String content, ClickSpan.OnTextClickListener onTextClickListener) {
        this(type, content, 0, onTextClickListener);
    }

    public Span(Type type, String content, int color) {
        // Color-only spans carry a null click listener.
        this(type, content, color, null);
    }

    public Span(Type type, String content, int color, ClickSpan.OnTextClickListener onTextClickListener) {
        this.type = type;
        this.content = content;
        this.color = color;
        this.onTextClickListener = onTextClickListener;
    }

}
