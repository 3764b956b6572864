package com.zennetra.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.core.basics.android.ResourceHelper;

/**
 * An ImageView with an int mode: switchMode stores the mode and sets visibility, and for CLEAR and
 * DOWN_ARROW it also sets the matching icon. JoyoEditText reads getMode when the icon is clicked
 * to decide whether to clear the text or show a list. Click listeners are wrapped in ClickProxy.
 */
public class JoyoOptionImageView extends ImageView {

    /**
     * These four values are passed to switchMode and returned by getMode; they are not View
     * visibility constants.
     */
    public static final int GONE = 1;
    public static final int VISIBLE = 2;
    public static final int CLEAR = 3;
    public static final int DOWN_ARROW = 4;
    /**
     * Starts as GONE without hiding the view, so what shows at first depends on the layout until
     * switchMode is called.
     */
    private int mMode = GONE;

    public JoyoOptionImageView(Context context) {
        super(context);
    }

    public JoyoOptionImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JoyoOptionImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(new ClickProxy(listener));
    }

    public int getMode() {
        return mMode;
    }

    public void switchMode(int mode) {
        // The mode is stored even when it matches no case, and then visibility and image stay as
        // they were.
        mMode = mode;
        // the class constants shadow View.GONE / View.VISIBLE, so the view ones are qualified
        switch (mode) {
            case GONE:
                // GONE and VISIBLE keep the current image, so the last CLEAR or arrow icon shows
                // again when the view becomes visible.
                setVisibility(View.GONE);
                break;
            case VISIBLE:
                setVisibility(View.VISIBLE);
                break;
            case CLEAR:
                setVisibility(View.VISIBLE);
                setImageResource(ResourceHelper.getDrawableId("joyo_ic_clear_x"));
                break;
            case DOWN_ARROW:
                setVisibility(View.VISIBLE);
                setImageResource(ResourceHelper.getDrawableId("joyo_ic_drop_down_arrow"));
                break;
        }
    }
}
