package com.quaviro.cocos.bridge;

import android.content.Context;
import android.net.Uri;

import com.zennetra.core.persistence.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content URI into a file the game can read.
 */
public class FilePathHelper {

    /**
     * Copies the content into a new file in the app's cache and returns its path.
     *
     * @throws IOException when the content cannot be opened or copied
     */
    public static String resolveReadablePath(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteStreams.copy(in, out);
        }
        return file.getAbsolutePath();
    }
}
