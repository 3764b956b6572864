package com.quaviro.androidlibs;

import android.content.Context;

import com.quaviro.androidlibs.download.ResourceUtils;

/**
 * View ids by name, in the package of the given context (0 for an unknown name).
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return ResourceUtils.getResourceId(context, name);
    }
}
