package com.quaviro.androidlibs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quaviro.androidlibs.download.ResUtil;

/**
 * A dialog in the style and with the layout named by the subclass; the inflated layout is _view.
 */
public class DialogBase extends Dialog {

    protected View _view;

    public DialogBase(Context context, String mainStyle, String layoutName) {
        super(context, ResUtil.style(context, mainStyle));
        _view = LayoutInflater.from(getContext()).inflate(ResUtil.layout(context, layoutName), null);
        setContentView(_view);
    }
}
