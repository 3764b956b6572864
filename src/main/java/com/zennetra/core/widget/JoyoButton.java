/*
 * A Button whose click listeners are each wrapped in ClickProxy before being registered.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zennetra.core.basics.ClickProxy;

/**
 * Button 按钮的点击基类
 */
public class JoyoButton extends Button {

    public JoyoButton(Context context) {
        super(context);
    }

    public JoyoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoyoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Every listener passed here is registered through ClickProxy rather than directly.
        super.setOnClickListener(new ClickProxy(l));
    }

}
