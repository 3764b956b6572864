/*
 * Downloads an image URL into a local file through FileCache, decodes that file into a Bitmap, and
 * reports the result to an OpenImageCallback on the UI thread. A file that cannot be decoded is
 * reported through onFail, the same way as a download error. Both paths hand back the url the
 * caller asked for.
 */
package com.pelvibex.sdk.open.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvibex.sdk.open.utils.StringTable;
import com.zennetra.core.persistence.io.FileCache;
import com.zennetra.core.tasks.MainThread;

import java.io.File;

/**
 * Loads pictures through the support library's file cache; results come on the main thread.
 */
public class OpenImageUtils {

    private final Context context;

    public interface OpenImageCallback {
        void onFail(String url);

        void onSuccess(Bitmap bitmap, String url);
    }

    public OpenImageUtils(Context context) {
        // Keeps the application context, so a helper held for a long time does not keep an
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    public void loadBitmap(final String url, final OpenImageCallback callback) {
        FileCache.cacheFromUrl(context, StringTable.get(""), url, new FileCache.OnCachedListener() {
            @Override
            public void onCached(File file) {
                // Decoding runs on the thread that FileCache reports on, before the hop to the UI
                // thread. decodeFile returns null for a file that is unreadable or not an image,
                // and that null is what selects onFail below.
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                MainThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            callback.onFail(url);
                        } else {
                            callback.onSuccess(bitmap, url);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorUrl) {
                MainThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the requested url rather than errorUrl, so the caller can match
                        // the failure to its own request.
                        callback.onFail(url);
                    }
                });
            }
        });
    }
}
