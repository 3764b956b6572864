/*
 * Keeps one process-wide Application for utility code. It is either set through init or looked up
 * on demand. getApp returns the stored value; otherwise it reads the current Application from the
 * platform's ActivityThread by reflection, stores it through init and returns it.
 */
package com.quaviro.androidlibs.webview.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public class UtilsInit {
    private static Application sApplication;

    private UtilsInit() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(final Context context) {
        init((Application) context.getApplicationContext());
    }

    /**
     * The first caller wins: once sApplication is set, later calls are ignored, so a different
     * Application passed later never replaces it.
     */
    public static void init(final Application app) {
        if (sApplication == null) {
            sApplication = app;
        }
    }

    public static Application getApp() {
        if (sApplication != null) {
            return sApplication;
        }
        try {
            // Fall back to the current Application via the hidden ActivityThread API
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object thread = currentActivityThread.invoke(null);
            Method getApplication = activityThread.getMethod("getApplication");
            Object app = getApplication.invoke(thread);
            // This exception is caught by the catch below and only printed, so the caller receives
            // the second NullPointerException thrown after the try block.
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            init((Application) app);
            return sApplication;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

}
