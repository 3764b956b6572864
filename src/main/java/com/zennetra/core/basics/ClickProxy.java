package com.zennetra.core.basics;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a click on to its listener unless it comes within {@link #MIN_INTERVAL_MS} of the last
 * one that passed, so a double tap does not run an action twice.
 */
public class ClickProxy implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 600;

    private final View.OnClickListener mListener;
    private long mLastClickTime = -MIN_INTERVAL_MS;

    public ClickProxy(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        mLastClickTime = now;
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
