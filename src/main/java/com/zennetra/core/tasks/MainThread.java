package com.zennetra.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    /**
     * Runs at once on the main thread; from another thread it is posted and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
