package com.quaviro.androidlibs;

import android.app.Activity;
import android.util.Log;

/**
 * A Runnable for an Activity's UI thread: it does nothing once that Activity is finishing, and an
 * exception from {@link #safeRun()} is logged instead of ending the process.
 */
public abstract class SafeRunnable implements Runnable {

    private static final String TAG = "Bingo.SafeRunnable";
    /**
     * The main activity, used when a runnable is given none.
     */
    private static Activity sMainActivity;

    private final Activity activity;

    public static void init(Activity activity) {
        sMainActivity = activity;
    }

    public SafeRunnable(Activity activity) {
        this.activity = activity != null ? activity : sMainActivity;
    }

    public abstract void safeRun();

    @Override
    public final void run() {
        if (activity != null && activity.isFinishing()) {
            Log.w(TAG, "activity is finishing, skip " + this);
            return;
        }
        try {
            safeRun();
        } catch (Exception e) {
            Log.e(TAG, "run failed", e);
        }
    }
}
