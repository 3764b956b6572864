/*
 * Inflates an input row with an optional prefix image, an EditText and a JoyoOptionImageView, and
 * configures them from XML attributes read through Styleable. init applies hint and text colours,
 * hint text, a length limit, an input type and the option icon's visibility. After that, every
 * text change goes to OnTextListener. A click on the option icon clears the text in CLEAR mode or
 * calls OnShowViewListener in DOWN_ARROW mode. setOption changes that mode at run time through
 * switchMode.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.basics.android.Styleable;
import com.zennetra.core.basics.android.ViewHelper;

public class JoyoEditText extends LinearLayout {

    private EditText mEditText;
    private JoyoOptionImageView mOptionImageView;

    /**
     * Starts at 11 characters unless the joyo_max_length attribute sets another value; a negative
     * value removes the limit.
     */
    private int mMaxLength = 11;
    private int mTextColor = Color.parseColor("#FF16113E");
    private int mHintTextColor = Color.parseColor("#FFCCCCCC");
    private OnTextListener mOnTextListener;
    private OnShowViewListener mOnShowViewListener;

    public JoyoEditText(Context context) {
        super(context);
        init(context, null);
    }

    public JoyoEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        Styleable styleable = new Styleable(context, attrs);

        int layoutId = ResourceHelper.getLayoutId("joyo_layout_input");
        // Inflating with this as the root adds the layout's views directly to this LinearLayout,
        // so the findViewById calls below search them.
        View view = LayoutInflater.from(context).inflate(layoutId, this);

        Drawable prefixDrawable = styleable.getDrawable("joyo_prefix_drawable", "com_zennetra_core_widget_JoyoEditText_joyo_prefix_drawable");
        ImageView prefix = (ImageView) view.findViewById(ResourceHelper.getViewId("joyo_iv_input_prefix"));
        // The layout's own prefix image stays in place unless the attribute supplies a drawable.
        if (prefixDrawable != null) {
            prefix.setImageDrawable(prefixDrawable);
        }

        // The cast needs joyo_iv_options in the layout to be a JoyoOptionImageView, or a
        // ClassCastException is thrown.
        mOptionImageView = (JoyoOptionImageView) findViewById(ResourceHelper.getViewId("joyo_iv_options"));
        mEditText = (EditText) view.findViewById(ResourceHelper.getViewId("joyo_et_input"));

        // The current field value is passed as the last argument, so it acts as the value used
        // when the attribute is not set.
        mHintTextColor = styleable.getColor("joyo_hint_text_color", "com_zennetra_core_widget_JoyoEditText_joyo_hint_text_color", mHintTextColor);
        mEditText.setHintTextColor(mHintTextColor);

        mTextColor = styleable.getColor("joyo_text_color", "com_zennetra_core_widget_JoyoEditText_joyo_text_color", mTextColor);
        mEditText.setTextColor(mTextColor);

        String hintText = styleable.getString("joyo_hint_text", "com_zennetra_core_widget_JoyoEditText_joyo_hint_text");
        mEditText.setHint(hintText);


        mMaxLength = styleable.getInt("joyo_max_length", "com_zennetra_core_widget_JoyoEditText_joyo_max_length", mMaxLength);
        setMaxLength(mMaxLength);
        // inputType
        int inputTypeKey = styleable.getInt("joyo_input_type", "com_zennetra_core_widget_JoyoEditText_joyo_input_type", JoyoInputType.TEXT);
        // Keys map to Android input types: 2 gives an email keyboard, 3 numbers, 4 phone, and 1 or
        // any unknown key plain text.
        switch (inputTypeKey) {
            case JoyoInputType.TEXT:
            default:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case JoyoInputType.TEXT_EMAIL_ADDRESS:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case JoyoInputType.NUMBER:
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case JoyoInputType.PHONE:
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
        // option
        int optionKey = styleable.getInt("joyo_option_visibility", "com_zennetra_core_widget_JoyoEditText_joyo_option_visibility", JoyoOptionVisibility.GONE);
        // Only keys 1 and 2 are handled; any other value leaves the visibility set in the layout.
        switch (optionKey) {
            case JoyoOptionVisibility.GONE:
                mOptionImageView.setVisibility(GONE);
                break;
            case JoyoOptionVisibility.VISIBLE:
                mOptionImageView.setVisibility(VISIBLE);
                break;
        }

        // Each change is forwarded after it is applied, including the clear done by the option
        // icon below.
        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(String text) {
                if (mOnTextListener != null) {
                    mOnTextListener.onText(text);
                }
            }
        });

        mOptionImageView.setOnClickListener(v -> {
            // In any mode other than CLEAR and DOWN_ARROW, a click on the icon does nothing.
            if (mOptionImageView.getMode() == JoyoOptionImageView.CLEAR) {
                mEditText.setText(null);
            } else if (mOptionImageView.getMode() == JoyoOptionImageView.DOWN_ARROW) {
                if (mOnShowViewListener != null) {
                    mOnShowViewListener.onShow();
                }
            }
        });

        // Tapping the field asks ViewHelper to show the keyboard for this EditText.
        mEditText.setOnClickListener(v -> ViewHelper.showKeyboardByEditText(mEditText));
    }

    /**
     * A negative limit installs an empty filter array, so no length cap is applied.
     */
    private void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            mEditText.setFilters(new InputFilter[]{});
        }
    }

    //=====================================================================================================
    //=========================================== Listener ================================================
    //=====================================================================================================

    public void setOnTextListener(OnTextListener onTextListener) {
        this.mOnTextListener = onTextListener;
    }

    public void setOnShowViewListener(OnShowViewListener onShowViewListener) {
        this.mOnShowViewListener = onShowViewListener;
    }

    //=====================================================================================================
    //=========================================== Getter / Setter =========================================
    //=====================================================================================================

    public void setOption(int mode) {
        // Callers should pass one of the JoyoOptionImageView mode constants, since the click
        // handler above compares against them.
        mOptionImageView.switchMode(mode);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getText() {
        // Returns the value from ViewHelper.trimText, not the EditText's raw Editable.
        return ViewHelper.trimText(mEditText);
    }

    //=====================================================================================================
    //=========================================== Interface ===============================================
    //=====================================================================================================

    public interface OnTextListener {
        void onText(String text);
    }

    public interface OnShowViewListener {
        void onShow();
    }

    //=====================================================================================================
    //=========================================== Enum ====================================================
    //=====================================================================================================

    private interface JoyoOptionVisibility {
        /**
         * These values must match the integers the joyo_option_visibility attribute provides in
         * XML.
         */
        int GONE = 1;
        int VISIBLE = 2;
    }

    /**
     * These values must match the integers the joyo_input_type attribute provides in XML.
     */
    private interface JoyoInputType {
        int TEXT = 1;
        int TEXT_EMAIL_ADDRESS = 2;
        int NUMBER = 3;
        int PHONE = 4;

    }

}
