/*
 * Loads images from a URL or a data: URI through three tiers. The first is an in-memory LruCache
 * keyed by the URL's MD5, the second is the PNG files that FileUtils keeps under the same key, and
 * the third is a background fetch on a two-thread pool. A fetched bitmap is saved to disk, passed
 * with its file path to the listener on the main thread, and then put into the memory cache, so
 * later load calls stop at an earlier tier. The singleton holds the Context weakly and creates the
 * executor lazily; cancelTask discards the pool and the next download builds a new one.
 */
package com.quaviro.androidlibs.imagedown;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import com.quaviro.androidlibs.sqpermissions.GroupPermissionsResult;
import com.quaviro.androidlibs.sqpermissions.OnGroupPermissionsRequestListener;
import com.quaviro.androidlibs.sqpermissions.SQPermissions;
import com.quaviro.sdk.common.LogUtils;
import com.quaviro.sdk.common.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 图片下载器，支持缓存
 */
public class ImageDownLoader {

	private static final String TAG = "Bingo.ImageDownLoader";
	/** 权限请求码 */
	private static final int PERMISSION_REQUEST_CODE_DOWNLOAD_STORE = 199;

	/**
	 * volatile lets the double-checked getInstance publish a fully constructed object to other
	 * threads.
	 */
	private static volatile ImageDownLoader instance;




	private ExecutorService mImageThreadPool = null;
	private LruCache<String, Bitmap> mMemoryCache;
	private WeakReference<Context> refContext = null;
	private FileUtils fileUtils;

	/**
	 * With a null context the cache, fileUtils and refContext stay null, yet the object still
	 * becomes the singleton, and later calls on it throw NullPointerException.
	 */
	private ImageDownLoader(Context context) {

		if (context == null) {
			return;
		}
		refContext = new WeakReference<Context>(context);

		// The budget is one eighth of the maximum heap in bytes, to match sizeOf: a 256 MB heap
		// gives a 32 MB cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
		final int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			public int sizeOf(String key, Bitmap value) {

				// Counts bitmap pixel bytes; for example, a 100x100 ARGB_8888 image has 400 row
				// bytes times 100 rows, which is 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		fileUtils = new FileUtils(context);
	}

	/**
	 * The Context from the first call is kept, and contexts passed on later calls are ignored.
	 */
	public static ImageDownLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageDownLoader.class) {
				if (instance == null) {
					instance = new ImageDownLoader(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Creates a new pool on first use and again after cancelTask has cleared the field.
	 */
	public synchronized ExecutorService getThreadPool() {

		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					// 使用2个线程来进行下载

					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mImageThreadPool;
	}

	/**
	 * 将一张图片存储到LruCache中。
	 *
	 * @param key    LruCache的键，这里传入图片URL的md5值。
	 * @param bitmap LruCache的值，这里传入下载得到的Bitmap对象。
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept, and a null bitmap is never cached, so a failed download is
		// not remembered.
		if (mMemoryCache.get(key) == null) {
			if (bitmap != null)
				mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 获取内存中缓存的图片
	 *
	 * @param url 图片的url地址，其md5值作为缓存的键
	 */
	public Bitmap getBitmapFromMemCache(String url) {
		String md5Key = getKey(url);
		Log.i(TAG, String.format("getBitmapFromMemCache url: %s, md5Key：%s", url, md5Key));
		return mMemoryCache.get(md5Key);
	}

	private String getKey(String url) {
		return DigestUtil.md5(url);
	}

	/**
	 * 异步下载图片，结果通过listener回调，并存入文件和内存缓存。
	 *
	 * @param url      图片的URL地址
	 * @return 始终为null
	 */
	public Bitmap downloadImage(final String url, final OnImageLoaderListener listener) {
		return downloadImage(url, listener, false);
	}

	/**
	 * 异步下载图片，结果通过listener回调，并存入文件和内存缓存。
	 *
	 * @param url      图片的URL地址
	 * @return 始终为null
	 */
	public Bitmap downloadImage(final String url, final OnImageLoaderListener listener, final boolean isForceSave2Sdcard) {

		// Write permission is checked only for Pictures-root saves. When it is missing, permission
		// is requested, the same call is retried from the callback on grant, and this call returns
		// null.
		if (isForceSave2Sdcard && !SQPermissions.hasPermission(refContext.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			SQPermissions.requestStoragePermissions(refContext.get(), PERMISSION_REQUEST_CODE_DOWNLOAD_STORE, new OnGroupPermissionsRequestListener() {
				@Override
				public void onGroupPermissionsRequestResult(GroupPermissionsResult result) {
					// results[0] is the first permission's outcome: 0 retries and -1 shows a
					// toast; any other value does nothing.
					switch (result.results[0]) {
						case 0://申请同意
							downloadImage(url, listener, isForceSave2Sdcard);
							break;
						case -1://申请不同意
							ToastUtils.showToast("请前往手机-设置中开启存储权限。");
							break;
						default:
							break;

					}
				}
			});
			return null;
		}

		final String md5File = getKey(url);
		// The main looper makes the listener run on the UI thread whichever worker finished.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (listener != null) {
					// The path travels with the message: the two workers may save at once.
					listener.onImageLoaded((Bitmap) msg.obj, msg.getData().getString("filePath"));
				}
			}
		};

		synchronized (this) {
		getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				// A data: URI is decoded in place; anything else is fetched over HTTP.
				if (!TextUtils.isEmpty(url) && url.startsWith("data:")) {
					bitmap = convertBase64Image2Bitmap(url);
				} else {
					bitmap = getBitmapFormUrl(url);
				}
				try {
					Log.i(TAG, "下载完成，缓存文件名字：" + md5File);
					// A failed fetch leaves bitmap null, so saveBitmap returns "" and the listener
					// receives null with an empty path.
					String filePath = fileUtils.saveBitmap(refContext.get(), md5File, bitmap, isForceSave2Sdcard);
					Log.i(TAG, "下载完成，缓存文件全路径：" + filePath);

					// An exception while saving skips the message, so no callback happens, though
					// the bitmap is still cached after the try.
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					msg.getData().putString("filePath", filePath);
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 将下载的图片添加到缓存
				addBitmapToMemoryCache(md5File, bitmap);
			}
		});
		}
		// Results of a download reach the caller only through the listener.
		return null;
	}

	public Bitmap load(final String url) {
		return load(url, null);
	}

	public Bitmap load(final String url, final OnImageLoaderListener listener) {
		return load(url, listener, false);
	}

	/**
	 * Checks memory, then a non-empty disk file, then the network. On a hit the listener is called
	 * synchronously on the caller's thread with an empty path.
	 */
	public Bitmap load(final String url, final OnImageLoaderListener listener, boolean isForceSave2Sdcard) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		//缓存取
		Bitmap bitmap = getBitmapFromMemCache(url);
		if (bitmap != null) {
			Log.i(TAG, "getBitmapFromMemCache,缓存命中");
			if (listener != null)
				listener.onImageLoaded(bitmap, "");
			return bitmap;
		}
		//本地存储取
		if (fileUtils.isFileExists(getKey(url)) && fileUtils.getFileSize(getKey(url)) != 0) {
			// decodeFile may return null; that null is returned and given to the listener, and the
			// cache skips it.
			bitmap = fileUtils.getBitmap(getKey(url));
			Log.i(TAG, "getBitmapFromDisk,命中本地存储文件");
			addBitmapToMemoryCache(getKey(url), bitmap);//存储缓存
			if (listener != null)
				listener.onImageLoaded(bitmap, "");
			return bitmap;
		}

		//下载
		Log.i(TAG, "getBitmapFromNetWork,未命中缓存，下载");
		return downloadImage(url, listener, isForceSave2Sdcard);

	}

	public Bitmap convertBase64Image2Bitmap(String resUri) {

		Bitmap bitmap = null;
		try {
			LogUtils.d("==> convertBase64Image2Bitmap()");
			// Keeps the text after the first comma, so "data:image/png;base64,XXXX" yields "XXXX";
			// with no comma, indexOf is -1 and the whole string is decoded.
			String base64Code = resUri.substring(resUri.indexOf(",") + 1);
			// Invalid Base64 throws IllegalArgumentException, which is caught, and the method
			// returns null.
			byte[] decodedBytes = Base64.decode(base64Code, Base64.DEFAULT);
			LogUtils.d("==> convertBase64Image2Bitmap(),decodedBytes.length：" + decodedBytes.length);
			bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 通过传入的Url地址来获取到对应的图片。
	 *
	 * @param urlString 要下载图片的Url地址
	 */

	public Bitmap getBitmapFormUrl(String urlString) {
		Bitmap bitmap = null;
		InputStream is = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 10 seconds; HttpURLConnection follows redirects
			// only within the same protocol.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(true);

			connection.setRequestMethod("GET");
			LogUtils.d("url:" + urlString + ", getResponseCode:" + connection.getResponseCode());
			// Only a 2xx body is decoded; any other status logs the error body and leaves the
			// result null.
			if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
				is = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
			} else {
				is = connection.getErrorStream();
				LogUtils.d("url:" + urlString + ", getResponseCode:" + connection.getResponseCode() + ",content:" + ConvertToString(is));
			}
			if (connection != null) {
				connection.disconnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 取消正在下载的任务。
	 */
	public synchronized void cancelTask() {
		// shutdownNow drops queued tasks and interrupts running ones; clearing the field makes
		// getThreadPool build a fresh pool.
		if (mImageThreadPool != null) {
			mImageThreadPool.shutdownNow();
			mImageThreadPool = null;
		}
	}

	/**
	 * Reads the whole stream as default-charset text for logging and closes it itself; null gives
	 * the marker "NULL".
	 */
	private String ConvertToString(InputStream is) {
		if (is == null) {
			return "NULL";
		}
		StringBuilder content = new StringBuilder();
		try {
			byte[] buf = new byte[4096];
			int ret = -1;
			while((ret=is.read(buf))!=-1){
				content.append(new String(buf,0,ret));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return content.toString();
	}

	/**
	 * localPath is the saved PNG's absolute path after a download, and "" after a cache hit or a
	 * failed save.
	 */
	public interface OnImageLoaderListener {
		void onImageLoaded(Bitmap bitmap, String localPath);
	}
}
