/*
 * Extends JoyoButton into a button that runs a 15 second countdown after start is called. start
 * saves the current label, disables the button and turns its text grey, then through Cdt.newStart
 * writes "label(Ns)" on each tick. onFinish puts the saved label back and enables the button
 * again. Cdt.release is called when the view is detached from its window.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.tasks.Cdt;

public class JoyoCountDownButton extends JoyoButton {

    private static final int COUNT_SECONDS = 15;
    /**
     * Orange is used while the button can be clicked, and DEFAULT_DISABLED_COLOR while a countdown
     * runs.
     */
    public static final int DEFAULT_ENABLED_COLOR = Color.parseColor("#FFFF9C00");
    public static final int DEFAULT_DISABLED_COLOR = Color.GRAY;
    private String mDisplayText;
    private int mDisplayTextColor = DEFAULT_ENABLED_COLOR;
    private String mCountDownText;
    private OnCountDownListener mOnCountDownListener;

    public JoyoCountDownButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JoyoCountDownButton(Context context) {
        this(context, null);
    }

    public JoyoCountDownButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initText() {
        // The label is read when the countdown starts, so text set before start becomes the label
        // restored in onFinish.
        mDisplayText = getText().toString().trim();
        // %s takes the seconds left: a label of "Send" gives "Send(%ss)", and a tick of 12 gives
        // "Send(12s)".
        mCountDownText = mDisplayText + "(%ss)";
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Each listener is wrapped in ClickProxy before it reaches the view, so callers never
        // register a raw listener.
        super.setOnClickListener(new ClickProxy(listener));
    }

    public void start() {
        initText();
        // The button is disabled before the timer starts, so clicks cannot run while the countdown
        // is on the screen.
        enabled(false);
        Cdt.newStart(COUNT_SECONDS, new Cdt.OnCountDownListener() {
            @Override
            public void onTick(long second) {
                String displayText = String.format(mCountDownText, second);
                setText(displayText);
                WidgetLogger.d("onTick: %s", displayText);
            }

            @Override
            public void onFinish() {
                // Enabling comes before the label is restored, which sets the orange colour before
                // the original text shows.
                JoyoCountDownButton.this.enabled(true);
                setText(mDisplayText);
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Cdt.release();
    }

    //=====================================================================================================
    //=========================================== Method ==================================================
    //=====================================================================================================

    private void enabled(boolean b) {
        setEnabled(b);
        setClickable(b);
        // The field keeps the last colour applied, so it always matches the enabled state set
        // here.
        mDisplayTextColor = b ? DEFAULT_ENABLED_COLOR : DEFAULT_DISABLED_COLOR;
        JoyoCountDownButton.this.setTextColor(mDisplayTextColor);
    }

    //=====================================================================================================
    //=========================================== Interface ===============================================
    //=====================================================================================================

    public interface OnCountDownListener {
        void onCountDown(long second);
    }

}
