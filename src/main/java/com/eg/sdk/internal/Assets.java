package com.eg.sdk.internal;

import android.content.Context;

import com.zennetra.core.persistence.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads configuration files from the app's assets.
 */
public class Assets {

    /**
     * Returns the text of the asset. No key for an encrypted config exists in the app, so an
     * encrypted one cannot be read: the app ships its config plain and sets the meta-data
     * "&lt;package&gt;.encrypted" to false.
     */
    public static String readConfig(Context context, String name, boolean encrypted) throws IOException {
        if (encrypted) {
            throw new IOException("no key to decrypt " + name);
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8)) {
            return CharStreams.toString(reader);
        }
    }
}
