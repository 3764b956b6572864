/*
 * Builds a horizontal row holding a 25 by 25 dp CheckBox and a black 11 sp ClickableTextView, both
 * created in code by init instead of being inflated. Checked state and text pass straight through
 * to the two child views. The container itself is centred, enabled and clickable, but no code here
 * links a click on the row to the box.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennetra.core.basics.android.DisplayHelper;
import com.zennetra.core.basics.android.ResourceHelper;

public class JoyoCheckBox extends LinearLayout {

    /**
     * Sizes are in dp or sp and are converted to pixels in init, so they scale with screen
     * density.
     */
    private static final int DEFAULT_CHECK_BOX_WIDTH_DP = 25;
    private static final int DEFAULT_CHECK_BOX_HEIGHT_DP = 25;
    /**
     * A margin of zero leaves the label touching the box; raise it to add a gap.
     */
    private static final int DEFAULT_RIGHT_MARGIN_DP = 0;
    private static final int DEFAULT_TEXT_SIZE_SP = 11;

    private CheckBox mCheckBox;
    private ClickableTextView mTextView;

    public JoyoCheckBox(Context context) {
        super(context);
        init(context);
    }

    public JoyoCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so mCheckBox and mTextView are never null once construction
     * ends.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setEnabled(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
        mCheckBox = new CheckBox(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = DisplayHelper.dp2px(DEFAULT_CHECK_BOX_WIDTH_DP);
        params.height = DisplayHelper.dp2px(DEFAULT_CHECK_BOX_HEIGHT_DP);
        params.rightMargin = DisplayHelper.dp2px(DEFAULT_RIGHT_MARGIN_DP);
        // The button drawable is looked up by resource name at run time, so renaming that drawable
        // breaks this lookup.
        Drawable drawable = ContextCompat.getDrawable(context, ResourceHelper.getDrawableId("joyo_selector_checkbox"));
        mCheckBox.setButtonDrawable(drawable);
        // The box is added before the label, so in this horizontal row it sits on the left.
        addView(mCheckBox, params);
        mTextView = new ClickableTextView(context);
        mTextView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
        addView(mTextView);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setText(@Nullable CharSequence text, TextView.BufferType type) {
        mTextView.setText(text, type);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

}
