package com.eg.sdk.internal.network.download;

import com.eg.sdk.internal.EGLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件下载器
 */
public final class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final AtomicInteger THREAD_ID = new AtomicInteger(0);
    private static final ThreadFactory THREAD_FACTORY = runnable -> new Thread(runnable, "FileDownloader-" + THREAD_ID.incrementAndGet());
    /**
     * With a SynchronousQueue nothing waits in line, so each call needs its own thread. At most
     * six run at once, and idle threads exit after 60 seconds. A seventh concurrent call makes
     * execute throw RejectedExecutionException to the caller of download.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 6, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), THREAD_FACTORY);

    private FileDownloader() {
    }

    /**
     * 下载（断点续传默认开启）
     *
     * @param url      下载地址
     * @param target   目标文件（建议 getFilesDir() 或 getCacheDir()）
     * @param listener 订阅（不传则不回调其他事件）
     * @return DownloadCall
     */
    public static DownloadCall download(String url, File target, DownloadListener listener) {
        return download(url, target, true, listener);
    }

    /**
     * 下载
     *
     * @param url      下载地址
     * @param target   目标文件（建议 getFilesDir() 或 getCacheDir()）
     * @param resume   是否断点续传
     * @param listener 订阅（不传则不回调其他事件）
     * @return DownloadCall
     */
    public static DownloadCall download(String url, File target, boolean resume, DownloadListener listener) {
        EGLog.d("%s:enqueue:url=%s,target=%s,resume=%s", TAG, url, (target == null ? null : target.getAbsolutePath()), resume);
        final DownloadCall call = new DownloadCall(url, target, resume, listener);
        // Returns at once. The returned call can be canceled while it runs on the pool thread.
        EXECUTOR.execute(call);
        return call;
    }
}
