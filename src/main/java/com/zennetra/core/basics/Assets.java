package com.zennetra.core.basics;

import java.io.IOException;

/**
 * Reads configuration files from the app's assets, as {@link com.eg.sdk.internal.Assets} does.
 */
public class Assets {

    public static String readConfig(String name, boolean encrypted) throws IOException {
        return com.eg.sdk.internal.Assets.readConfig(JoYoCommonProvider.sContext, name, encrypted);
    }
}
