package com.zennetra.core.basics;

import com.zennetra.core.persistence.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads configuration files from the app's assets.
 */
public class Assets {

    /**
     * Returns the text of the asset. No key for an encrypted config exists in the app, so an
     * encrypted one cannot be read: the app ships its config plain and sets the meta-data
     * "&lt;package&gt;.encrypted" to false.
     */
    public static String readConfig(String name, boolean encrypted) throws IOException {
        if (encrypted) {
            throw new IOException("no key to decrypt " + name);
        }
        try (Reader reader = new InputStreamReader(
                JoYoCommonProvider.sContext.getAssets().open(name), Strings.utf8())) {
            return CharStreams.toString(reader);
        }
    }
}
