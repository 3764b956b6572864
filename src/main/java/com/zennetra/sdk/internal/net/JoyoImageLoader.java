/*
 * Loads an image URL into an ImageView through a file cache in the avatar directory, which is
 * capped at 10 MB when the class loads; the cached file is decoded and set on the UI thread.
 */
package com.zennetra.sdk.internal.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zennetra.core.basics.android.SystemHelper;
import com.zennetra.core.persistence.io.FileCache;
import com.zennetra.core.tasks.MainThread;

import java.io.File;

public class JoyoImageLoader {
  
  public static final String AVATAR_DIR = "avatar";
  
  static {
    // Runs once at class load, so the cap is in place before the first loadImage call.
    FileCache.setMaxSizeBytes(AVATAR_DIR, 10 * SystemHelper.MB); // 10MB
  }
  
  public static void loadImage(Context context, ImageView imageView, String url) {
    
    FileCache.cacheFromUrl(context, AVATAR_DIR, url, new FileCache.OnCachedListener() {
      @Override
      public void onCached(File file) {
        // BitmapFactory returns null for a file it can't decode, and setting null clears the view.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        MainThread.runOnUiThread(() -> imageView.setImageBitmap(bitmap));
      }
  
      // On error the view is left as it was.
      @Override
      public void onError(String error) {
      }
    });
  }
}
