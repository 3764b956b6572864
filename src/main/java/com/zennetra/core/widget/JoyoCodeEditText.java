/*
 * Shows a fixed number of separate boxes for entering a short code, drawing both the boxes and
 * each character itself rather than through the normal EditText text drawing. The constructor sets
 * box sizes in pixels, the stroke drawable and the text paint, then caps input with a length
 * filter. onMeasure grows the view to fit every box, and onDraw paints the empty-box borders first
 * and the characters second. When the text reaches mMaxLength, the keyboard is hidden and
 * OnTextFinishListener receives the full code. mRect is a shared scratch rectangle that both draw
 * steps overwrite.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import com.zennetra.core.basics.android.ResourceHelper;

public class JoyoCodeEditText extends EditText {

    /**
     * The number of boxes, also the input length limit; the constructor sets it to 6.
     */
    private int mMaxLength = 6;
    /**
     * 每个框框的宽高
     */
    private int mStrokeWidth = 60;
    private int mStrokeHeight = 60;
    /**
     * 每个框框之间的距离
     */
    private int mStrokePadding = 20;
    /**
     * 边框
     */
    private Drawable mStrokeDrawable;
    /**
     * 整个背景
     */
    private Drawable mStrokeBgDrawable;
    private TextPaint mTextPaint;
    private final Rect mRect = new Rect();//cache
    private OnTextFinishListener mOnInputFinishListener;

    public JoyoCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // These dp values replace the pixel field defaults, so at density 2.0 a box is 84 by
            // 140 px with 10 px between boxes.
            mStrokeHeight = dp2px(context, 70);
            mStrokeWidth = dp2px(context, 42);
            mStrokePadding = dp2px(context, 5);
            mStrokeDrawable = ResourceHelper.getDrawable("joyo_ic_stroke_edittext");
            mStrokeBgDrawable = ResourcesCompat.getDrawable(context.getResources(), android.R.color.transparent, null);
            mMaxLength = 6;
            // The view's own paint is reused, so the colour set next also applies to any text
            // EditText draws with it.
            mTextPaint = getPaint();
            mTextPaint.setColor(ResourceHelper.getColor("joyo_color_FFFF9C00"));
            setLayerType(LAYER_TYPE_HARDWARE, mTextPaint);
            // The filter caps typed and pasted text at six characters, so onTextChanged sees at
            // most mMaxLength characters.
            setMaxLength(mMaxLength);
            setLongClickable(false);
            setBackgroundColor(Color.TRANSPARENT);
            setCursorVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //=====================================================================================================
    //=========================================== Method ==================================================
    //=====================================================================================================


    private void setMaxLength(int maxLength) {
        // A negative value installs an empty filter array, which removes any length limit and also
        // drops any other filters already set.
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[]{});
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

            // The minimum width is boxes plus gaps: at density 1 with 6 boxes this is 42 * 6 + 5 *
            // 5 = 277 px.
            height = Math.max(height, mStrokeHeight);
            width = Math.max(width, mStrokeWidth * mMaxLength + mStrokePadding * (mMaxLength - 1));

            int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, widthMode);
            int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, heightMode);
            setMeasuredDimension(wMeasureSpec, hMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the characters appear only through drawText; the boxes
        // are drawn first so the text lands on top.
        drawStrokeBackground(canvas);
        drawText(canvas);
    }

    /**
     * 画框框背景
     *
     * @param canvas
     */
    private void drawStrokeBackground(Canvas canvas) {
        try {
            // Slots whose index is below this length hold a character and get no border; only the
            // remaining empty slots are outlined.
            int textLength = Math.max(0, getEditableText().length());
            //框框
            mRect.left = 0;
            mRect.top = 0;
            mRect.right = mStrokeWidth;
            mRect.bottom = mStrokeHeight;
            // This saved count lets the single restoreToCount below undo every save made inside
            // the loop at once.
            int count = canvas.getSaveCount();

            canvas.save();
            for (int i = 0; i < mMaxLength; i++) {
                if (i >= textLength) {
                    mStrokeDrawable.setBounds(mRect);
                    mStrokeDrawable.setState(new int[]{android.R.attr.state_focused}); //边框
                    mStrokeDrawable.draw(canvas);
                }

                // Each pass shifts the canvas right by one box plus one gap, and the shifts add
                // up, so slot i is drawn at i * (width + padding).
                float translationX = mRect.right + mStrokePadding;
                canvas.save();
                canvas.translate(translationX, 0);
            }

            canvas.restoreToCount(count);
            canvas.translate(0, 0);
            //整个背景
            mRect.left = 0;
            // The background covers only the filled slots: with 2 characters at density 1 it spans
            // 0 to 2 * (42 + 5) = 94 px.
            mRect.right = mStrokeWidth * textLength + mStrokePadding * textLength;
            mStrokeBgDrawable.setState(new int[]{android.R.attr.state_focused});
            mStrokeBgDrawable.setBounds(mRect);
            mStrokeBgDrawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 画文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        try {
            int saveCount = canvas.getSaveCount();
            canvas.translate(0, 0);
            int length = getEditableText().length();
            for (int i = 0; i < length; i++) {
                String textChar = String.valueOf(getEditableText().charAt(i));
                mTextPaint.getTextBounds(textChar, 0, 1, mRect);
                // This gives the centre x of slot i; at density 1, slot 2 is centred at (42 + 5) *
                // 2 + 21 = 115, and subtracting the glyph's bounds centre places the glyph in the
                // middle of that slot.
                int translationX = (mStrokeWidth + mStrokePadding) * i + mStrokeWidth / 2;
                // The baseline is set half the glyph's bound height below the canvas middle, which
                // centres the character roughly vertically.
                canvas.drawText(textChar, translationX - mRect.centerX(), canvas.getHeight() / 2 + mRect.height() / 2, mTextPaint);
            }
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //=====================================================================================================
    //=========================================== Listener ================================================
    //=====================================================================================================

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Equality is enough because the length filter stops the text from going past mMaxLength;
        // deleting a character and typing it again fires the listener again.
        if (getEditableText().length() == mMaxLength) {
            hideSoftInput();
            if (mOnInputFinishListener != null) {
                mOnInputFinishListener.onTextFinish(getEditableText().toString(), mMaxLength);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            IBinder windowToken = getWindowToken();
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly, and
            // getWindowToken is null before the view is attached to a window.
            manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnTextFinishListener(OnTextFinishListener onInputFinishListener) {
        this.mOnInputFinishListener = onInputFinishListener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        //屏蔽复制粘贴
        return false;
    }

    //=====================================================================================================
    //=========================================== Interface ===============================================
    //=====================================================================================================

    public interface OnTextFinishListener {

        void onTextFinish(String text, int length);

    }

    //=====================================================================================================
    //=========================================== Helper ==================================================
    //=====================================================================================================

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
