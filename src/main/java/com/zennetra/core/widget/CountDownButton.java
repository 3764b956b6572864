/*
 * A text view that counts down in one-second ticks once started. During the count it shows the
 * remaining seconds in its countdown style and cannot be clicked. When the count ends it goes back
 * to its display text, color and background. Styles and length come from XML attributes read by
 * name in init. Each start cancels any running timer and makes a new Cdt, whose callbacks update
 * the view. Click listeners are wrapped in ClickProxy.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.Styleable;

/**
 * 设计一个可以进行倒计时间并进行UI变化的组件<br>
 * 使用 {@link CountDownButton} 无需担心调用方会进行多次的重复点击<br>
 * 并且其会自动进行UI的切换
 */
public class CountDownButton extends TextView {

    /**
     * 每次执行一个倒计时的周期<br/>
     * 默认为：1s
     */
    private static final int MILLIS_COUNT_DOWN = 1000;

    /**
     * 倒计时的默认长度<br/>
     * 默认为：5s
     */
    private static final int COUNT_LENGTH = 5;

    /**
     * 计时器初始化时的文本显示<br/>
     * 可以通过属性：joyo_display_text 来设置<br/>
     * 如果是要显示资源，使用 @string/re_name 即可<br/>
     */
    private String mDisplayText;

    /**
     * 计时器初始化时的文本颜色<br/>
     * 默认为：#FFFF9C00<br/>
     * 可以通过属性：joyo_display_text_color
     */
    private int mDisplayTextColor;

    /**
     * 计时器初始化时的 View 的背景<br/>
     * 可以通过属性：joyo_display_background 来设置<br/>
     * 如果是颜色，使用 #FFFFFFFF 即可，<br/>
     * 如果是资源，使用 @drawable/re_name 即可<br/>
     */
    private Drawable mDisplayedBackground;

    /**
     * 计时器倒计时技术时的文本显示，倒计时的秒数会被格式化进该文本<br/>
     * 可以通过属性：joyo_count_down_text 来设置<br/>
     */
    private String mCountDownText;

    /**
     * 计时器倒计时技术时的文本颜色<br/>
     * 默认为：#FFFF9C00<br/>
     * 可以通过属性：joyo_count_down_text_color
     */
    private int mCountDownTextColor;

    /**
     * 计时器倒计时技术时的 View 的背景<br/>
     * 可以通过属性：joyo_count_down_background 来设置<br/>
     * 如果是颜色，使用 #FFFFFFFF 即可，<br/>
     * 如果是资源，使用 @drawable/re_name 即可<br/>
     */
    private Drawable mCountDownBackground;

    /**
     * 计时器的长度（秒）<br/>
     * 默认为：5s<br/>
     * 可以通过属性：joyo_count_down_length 来设置<br/>
     * 最后会折算成为毫秒数
     */
    private int mCountDownLength;

    /**
     * 计时器的时长（ms）<br/>
     * 由 {@link #mCountDownLength} 折算而来
     */
    private int mCountDownTime;

    /**
     * 计时器倒计时时开始触发回调<br/>
     */
    private OnCountDownListener mOnCountDownListener;

    private Cdt mCdt;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before init so the attribute lookup can fall back to this color.
        mDisplayTextColor = Color.parseColor("#FFFF9C00");

        mCountDownLength = CountDownButton.COUNT_LENGTH;
        // 5 × 1000 gives 5000 ms by default.
        mCountDownTime = mCountDownLength * MILLIS_COUNT_DOWN;

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Styleable styleable = new Styleable(context, attrs);
        // Each attribute is read by its attribute name and styleable name, with the current value
        // as the fallback.
        mDisplayTextColor = styleable.getColor("joyo_display_text_color",
                "com_zennetra_core_widget_CountDownButton_joyo_display_text_color",
                mDisplayTextColor);
        setTextColor(mDisplayTextColor);
        mDisplayText = styleable.getString("joyo_display_text",
                "com_zennetra_core_widget_CountDownButton_joyo_display_text");
        setText(mDisplayText);
        mDisplayedBackground =
                styleable.getDrawable("joyo_display_background",
                        "com_zennetra_core_widget_CountDownButton_joyo_display_background");
        setBackground(mDisplayedBackground);

        // Falls back to the display color, as read from XML, so the color stays the same during
        // the count unless this attribute is given.
        mCountDownTextColor = styleable.getColor("joyo_count_down_text_color",
                "com_zennetra_core_widget_CountDownButton_joyo_count_down_text_color",
                mDisplayTextColor);
        mCountDownText = styleable.getString("joyo_count_down_text",
                "com_zennetra_core_widget_CountDownButton_joyo_count_down_text");
        mCountDownBackground =
                styleable.getDrawable("joyo_count_down_background",
                        "com_zennetra_core_widget_CountDownButton_joyo_count_down_background");
        mCountDownLength = styleable.getInt("joyo_count_down_length",
                "com_zennetra_core_widget_CountDownButton_joyo_count_down_length",
                mCountDownLength);
        // Recomputed because the length may have come from XML. For example, 60 gives 60000 ms.
        mCountDownTime = mCountDownLength * MILLIS_COUNT_DOWN;
    }

    /**
     * Only affects later calls to start() or start(listener). A running timer keeps its length.
     */
    public void setCountLength(int length) {
        mCountDownLength = length;
        mCountDownTime = mCountDownLength * MILLIS_COUNT_DOWN;
    }

    public void start() {
        start(null);
    }

    public void start(OnCountDownListener listener) {
        // Uses mCountDownTime, which the explicit-time overload overwrites. After start(3000, l),
        // a later start() also runs for 3000 ms, not mCountDownLength seconds.
        start(mCountDownTime, listener);
    }

    public void start(int countDownTime, OnCountDownListener listener) {
        mCountDownTime = countDownTime;
        mOnCountDownListener = listener;
        // Cancels the old timer so only one timer updates the text at a time.
        if (mCdt != null) {
            mCdt.cancel();
        }
        mCdt = new Cdt(countDownTime, MILLIS_COUNT_DOWN);
        WidgetLogger.d("countDownTime = " + countDownTime);
        mCdt.start();
        // The view stays disabled and unclickable until onFinish, so repeated taps during the
        // count are ignored.
        setEnabled(false);
        setClickable(false);
        // If the countdown background attribute was not set, this is null and the background is
        // removed for the count.
        setBackground(mCountDownBackground);
        setTextColor(mCountDownTextColor);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(new ClickProxy(l));
    }

    /**
     * 取消并释放当前的倒计时
     */
    public void destroy() {
        // Cancelling skips onFinish. The view keeps its countdown text, style and disabled state
        // until a later countdown finishes.
        if (mCdt == null) {
            return;
        }
        mCdt.cancel();
        mCdt = null;
    }

    public interface OnCountDownListener {
        /**
         * 开始倒计时时的回调<br/>
         *
         * @param countDownTime 当前计数器的进行时间（以 s 为单位）
         */
        void onCountDown(long countDownTime);
    }

    /**
     * 倒计时的界面显示<br/>
     */
    private class Cdt extends CountDownTimer {
        /**
         * @param millisInFuture    总的技术时间（ms）
         * @param countDownInterval 倒计时的计数间隔（ms）
         */
        public Cdt(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: 4987 ms remaining gives 4. The listener receives this same seconds
            // value.
            long count = millisUntilFinished / MILLIS_COUNT_DOWN;
            if (mOnCountDownListener != null) {
                mOnCountDownListener.onCountDown(count);
            }
            // mCountDownText is a format pattern that takes the seconds as its argument. For
            // example, "%ds" with 4 gives "4s". It must be set for String.format to work.
            String countDownText = String.format(mCountDownText, count);
            setText(countDownText);
        }

        @Override
        public void onFinish() {
            // Restores the display state saved from the XML attributes.
            setEnabled(true);
            setClickable(true);
            setText(mDisplayText);
            setBackground(mDisplayedBackground);
            setTextColor(mDisplayTextColor);
        }
    }

}
