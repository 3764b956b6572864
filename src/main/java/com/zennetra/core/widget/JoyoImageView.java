/*
 * Extends ImageView so that every click listener goes through ClickProxy and an image can be
 * loaded from a URL through JoyoImageLoader.
 */
package com.zennetra.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zennetra.core.basics.ClickProxy;
import com.zennetra.sdk.internal.net.JoyoImageLoader;

public class JoyoImageView extends ImageView {

    public JoyoImageView(Context context) {
        super(context);
    }

    public JoyoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JoyoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // A null listener is still wrapped in a new ClickProxy, so the view remains clickable.
        super.setOnClickListener(new ClickProxy(listener));
    }

    public void loadImage(String url) {
        JoyoImageLoader.loadImage(getContext(), this, url);
    }

}
