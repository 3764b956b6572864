package com.quaviro.sdk.common;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for the app's own files, through the FileProvider declared in the manifest with
 * authority "${package}.fileprovider" (the same one com.eg.sdk.util.ApkInstaller uses).
 */
public class FileProviderUtils {

    /**
     * Throws IllegalArgumentException for a file outside the provider's paths.
     */
    public static Uri getUriForFile(File file) {
        Context context = ContextUtils.get();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
