/*
 * Lazily created, process-wide singleton that forwards image loads to OpenImageUtils and relays
 * each outcome through its own ImageCallback. The static loadImageInto places a successful bitmap
 * into an ImageView and ignores failures.
 */
package com.pelvibex.sdk.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelvibex.sdk.open.main.OpenImageUtils;
import com.pelvibex.sdk.open.utils.StringTable;

/**
 * 图片加载工具
 */
public class ImageUtil {
    /**
     * 图片获取转发类
     */
    private OpenImageUtils imageLoader;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static ImageUtil instance;

    public interface ImageCallback {
        void onFail(String url);
        void onSuccess(Bitmap bitmap, String url);
    }

    private ImageUtil(Context context) {
        log(StringTable.decode(""));
        imageLoader = new OpenImageUtils(context);
    }

    /**
     * Only the first call's context reaches the OpenImageUtils constructor; contexts passed in
     * later calls are ignored.
     */
    public static ImageUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageUtil.class) {
                if (instance == null) {
                    instance = new ImageUtil(context);
                }
            }
        }

        return instance;
    }

    /**
     * 加载图片
     * @param imageUrl 图片链接
     * @param callback 图片下载线程事件回调
     */
    public void loadImage(String imageUrl, final ImageCallback callback) {
        log(StringTable.decode(""));
        // An empty URL fails at once on the caller's thread without reaching the loader. The
        // callback must be non-null.
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onFail(imageUrl);
            return;
        }

        imageLoader.loadBitmap(imageUrl, new OpenImageUtils.OpenImageCallback() {
            @Override
            public void onFail(String url) {
                callback.onFail(url);
            }

            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                callback.onSuccess(bitmap, url);
            }
        });
    }

    public void log(String content) {
        // Prefixes every message with the decoded tag before passing it to Logger.
        Logger.log(StringTable.decode("") + content);
    }

    /**
     * 静态方法：将图片加载到 ImageView
     */
    public static void loadImageInto(Context context, final ImageView imageView, String imageUrl) {
        try {
            // A null view or empty URL returns silently. A failed load or a null bitmap leaves the
            // view unchanged.
            if (imageView == null || TextUtils.isEmpty(imageUrl)) {
                return;
            }
            getInstance(context).loadImage(imageUrl, new ImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap, String url) {
                    if (bitmap != null)
                        try {
                            // Any exception from setting the bitmap is printed here instead of
                            // propagating back into the loader.
                            imageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

                @Override
                public void onFail(String url) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
