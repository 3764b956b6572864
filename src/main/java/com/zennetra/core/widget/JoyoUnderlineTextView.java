/*
 * Inflates a layout with a TextView and an underline view, then sets the text, text colour, text
 * size and underline colour from XML attributes read through Styleable. Colours default to orange
 * when their attributes are missing. Click listeners on the whole layout are wrapped in
 * ClickProxy.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.basics.android.Styleable;

public class JoyoUnderlineTextView extends RelativeLayout {

    /**
     * Both colours start at the same orange, so text and line match unless the attributes set them
     * apart.
     */
    private int mTextColor = Color.parseColor("#FFFEA52F");
    private int mUnderlineColor = Color.parseColor("#FFFEA52F");
    private String mDisplayText = null;
    /**
     * This 12 is always overwritten in init by the joyo_underline_text_size attribute value.
     */
    private float mTextSize = 12;

    public JoyoUnderlineTextView(Context context) {
        this(context, null);
    }

    public JoyoUnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoyoUnderlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors lead here through the three-argument constructor.
     */
    private void init(Context context, AttributeSet attrs) {
        Styleable styleable = new Styleable(context, attrs);
        int layoutId = ResourceHelper.getLayoutId("joyo_layout_underline_textview");
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        // The TextView must have the id joyo_iv_text in the inflated layout, or the calls below
        // throw a NullPointerException.
        TextView textView = (TextView) view.findViewById(ResourceHelper.getViewId("joyo_iv_text"));
        mTextColor = styleable.getColor("joyo_underline_text_color", "com_zennetra_core_widget_JoyoUnderlineTextView_joyo_underline_text_color", mTextColor);
        textView.setTextColor(mTextColor);

        // No default is passed, so whatever getString returns for a missing attribute is shown as
        // the text.
        mDisplayText = styleable.getString("joyo_underline_text", "com_zennetra_core_widget_JoyoUnderlineTextView_joyo_underline_text");
        textView.setText(mDisplayText);

        mTextSize = styleable.getDimension("joyo_underline_text_size", "com_zennetra_core_widget_JoyoUnderlineTextView_joyo_underline_text_size");
        // COMPLEX_UNIT_PX is used because a dimension read from attributes is already in pixels;
        // using SP here would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        // The underline view is looked up by the id view_underline, and its background colour
        // draws the line.
        View viewLineBottom = view.findViewById(ResourceHelper.getViewId("view_underline"));
        mUnderlineColor = styleable.getColor("joyo_underline_color", "com_zennetra_core_widget_JoyoUnderlineTextView_joyo_underline_color", mUnderlineColor);
        viewLineBottom.setBackgroundColor(mUnderlineColor);

    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Every click listener goes through ClickProxy, including those set by layouts that use
        // this view.
        super.setOnClickListener(new ClickProxy(listener));
    }
}
