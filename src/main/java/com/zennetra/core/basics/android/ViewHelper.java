/*
 * Helpers for EditText and TextView: trimmed text, focusing a field and showing the soft keyboard,
 * hiding it, underlining, and switching a field between masked and plain display. Most methods
 * first return early when Preconditions.isNull is true for their view. showSoftInput, hideKeyboard
 * and showKeyboard have no such guard.
 */
package com.zennetra.core.basics.android;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.core.basics.Preconditions;

public class ViewHelper {

    public static String trimText(EditText editText) {
        // Returns null when the guard trips, otherwise the text with leading and trailing
        // whitespace removed.
        if (Preconditions.isNull(editText)) return null;
        return editText.getText().toString().trim();
    }

    public static void selectAndEdit(EditText editText) {
        if (Preconditions.isNull(editText)) return;
        // Focus is taken before showSoftInput because the input method manager shows the keyboard
        // only for the focused view.
        editText.requestFocus();
        editText.selectAll();
        showSoftInput(editText);
    }

    public static void showKeyboardByEditText(EditText editText) {
        if (Preconditions.isNull(editText)) return;
        // Makes the field focusable first so that requestFocus can succeed on a field that was not
        // focusable.
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
        showSoftInput(editText);
    }

    public static void underline(TextView textView) {
        if (Preconditions.isNull(textView)) return;
        TextPaint tp = textView.getPaint();
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is turned back on next.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp.setAntiAlias(true);
    }

    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The result is printed to standard output, not returned.
        boolean isShow = imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        System.out.println("===========================");
        System.out.println(isShow);
        System.out.println("===========================");
    }

    public static void hideKeyboard(final View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports it is active, using the view's
        // application window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public static void showKeyboard(View v){
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses SHOW_FORCED with no focus step, unlike showSoftInput, which uses SHOW_IMPLICIT.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public static void toggleVisibility(EditText editText) {
        if (Preconditions.isNull(editText)) return;
        TransformationMethod transformationMethod = editText.getTransformationMethod();
        // Switches between masked and plain display. Any other transformation, including none, is
        // left unchanged, but the cursor still moves to the end of the text.
        if (transformationMethod instanceof HideReturnsTransformationMethod) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (transformationMethod instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().length());
    }

}
