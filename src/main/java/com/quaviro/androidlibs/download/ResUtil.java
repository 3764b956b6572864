package com.quaviro.androidlibs.download;

import android.content.Context;

/**
 * Resource ids by name, in the package of the given context (0 for an unknown name).
 */
public class ResUtil {

    public static int style(Context context, String name) {
        return ResourceUtils.getIdentifier(context, name, "style");
    }

    public static int layout(Context context, String name) {
        return ResourceUtils.getIdentifier(context, name, "layout");
    }

    public static int view(Context context, String name) {
        return ResourceUtils.getResourceId(context, name);
    }
}
