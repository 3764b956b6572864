/*
 * Holds the Application for code that has no Context. The static block fills it at class load by
 * reading ActivityThread's mInitialApplication through reflection, and setApplication can replace
 * it.
 */
package com.zennetra.core.basics.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ContextHelper {

    private static Application sApplication;

    static {
        try {
            @SuppressLint("PrivateApi")
            Class<?> c = Class.forName("android.app.ActivityThread");
            Method m = c.getDeclaredMethod("currentActivityThread");
            Field f = c.getDeclaredField("mInitialApplication");
            f.setAccessible(true);
            Object o = m.invoke(null);
            sApplication = (Application) f.get(o);
        } catch (Throwable e) {
            // On any reflection failure the error is logged and sApplication stays null until
            // setApplication runs, so getApplication may return null.
            Util.logE(e, "android.app.ActivityThread reflect error");
        }
    }

    private ContextHelper() {}

    public static void setApplication(Application application) {
        ContextHelper.sApplication = application;
    }

    public static Context getApplication() {
        return sApplication;
    }

}
