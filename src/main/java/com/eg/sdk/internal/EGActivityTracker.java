package com.eg.sdk.internal;

import android.app.Activity;
import android.app.Application;

import com.zennetra.sdk.internal.ActivityMonitor;

/**
 * The top activity of the app, as the Joyo SDK's {@link ActivityMonitor} tracks it.
 */
public class EGActivityTracker {

    private static final EGActivityTracker INSTANCE = new EGActivityTracker();

    public static EGActivityTracker get() {
        return INSTANCE;
    }

    /**
     * Starts the tracking unless it runs already.
     */
    public void install(Application application) {
        if (ActivityMonitor.get().getApplication() == null) {
            ActivityMonitor.get().initialize(application);
        }
    }

    public Activity getTopActivity() {
        return ActivityMonitor.get().getTopActivity();
    }
}
