package com.eg.sdk.util;

import android.content.Context;

import com.eg.sdk.internal.EGLog;
import com.eg.sdk.internal.EGSdkCore;

/**
 * Resource ids by name, in the app's package; before init it uses the SDK's app context.
 */
public class ResourceIdentifier {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * "" for a name that does not exist.
     */
    public static String getString(String name) {
        int id = getIdentifier(name, "string");
        if (id == 0) {
            EGLog.e("string %s not found", name);
            return "";
        }
        return context().getString(id);
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        Context context = context();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Context context() {
        return sContext != null ? sContext : EGSdkCore.get().getAppContext();
    }
}
