package com.zennetra.core.tasks;

import android.os.CountDownTimer;

/**
 * The one shared countdown, in whole seconds: a new start cancels the one running.
 */
public class Cdt extends CountDownTimer {

    private static final long MILLIS_PER_SECOND = 1000;
    private static Cdt sCdt;

    private final OnCountDownListener mListener;

    private Cdt(int seconds, OnCountDownListener listener) {
        super(seconds * MILLIS_PER_SECOND, MILLIS_PER_SECOND);
        mListener = listener;
    }

    public static synchronized void newStart(int seconds, OnCountDownListener listener) {
        release();
        sCdt = new Cdt(seconds, listener);
        sCdt.start();
    }

    /**
     * Cancels the running countdown; its onFinish does not run.
     */
    public static synchronized void release() {
        if (sCdt != null) {
            sCdt.cancel();
            sCdt = null;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mListener.onTick(millisUntilFinished / MILLIS_PER_SECOND);
    }

    @Override
    public void onFinish() {
        mListener.onFinish();
    }

    public interface OnCountDownListener {
        void onTick(long second);

        void onFinish();
    }
}
