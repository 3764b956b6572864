package com.quaviro.androidlibs.download;

import android.content.Context;

import com.zennetra.core.basics.android.DisplayHelper;

/**
 * Resource ids by name, in the package of the given context (0 for an unknown name).
 */
public class ResourceUtils {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    /**
     * The id of a view.
     */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A context whose dialogs keep their designed size, whatever the user's font size.
     */
    public static Context createDefaultFontSizeConfigurationContext(Context context) {
        return DisplayHelper.createStableDisplayContext(context);
    }
}
