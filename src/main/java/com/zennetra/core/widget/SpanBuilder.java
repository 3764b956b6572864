/*
 * Builds styled text by appending each Span's content to one SpannableStringBuilder and attaching
 * a click span, a color span, or both, over exactly the appended range. appendSpan returns this so
 * calls can be chained. toSpan hands back the same builder object, so text appended later also
 * shows up in a result already taken.
 */
package com.zennetra.core.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

public class SpanBuilder {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public Spanned toSpan() {
        return mBuilder;
    }

    private void appendSpan(final String content, final CharacterStyle span) {
        // The current length is where the new text starts; e.g. after "Hi " (3 chars), appending
        // "there" styles the range 3 to 8.
        final int start = mBuilder.length();
        mBuilder.append(content);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from being pulled into this style.
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpanBuilder appendSpan(final Span span) {
        // A span whose type matches none of the three branches adds nothing, yet the builder is
        // still returned.
        if (span.type == Span.Type.CLICKABLE) {
            appendSpan(span.content, new ClickSpan(span.content, span.onTextClickListener));
        } else if (span.type == Span.Type.FOREGROUND) {
            appendSpan(span.content, new ForegroundColorSpan(span.color));
        } else if (span.type == Span.Type.CLICKABLE_FOREGROUND) {
            final ClickSpan clickSpan = new ClickSpan(span.content, span.onTextClickListener);
            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(span.color);
            appendClickAndForegroundSpan(span.content, clickSpan, colorSpan);
        }
        return this;
    }

    private void appendClickAndForegroundSpan(String content, CharacterStyle clickSpan,
                                              ForegroundColorSpan foregroundColorSpan) {
        final int start = mBuilder.length();
        mBuilder.append(content);
        mBuilder.setSpan(clickSpan, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the same start and end, so the clickable text and its color line up
        // exactly.
        mBuilder.setSpan(foregroundColorSpan, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
