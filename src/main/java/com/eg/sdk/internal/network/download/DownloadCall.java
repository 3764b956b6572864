/*
 * Downloads one URL into a file on a background thread and reports each stage to a listener on the
 * main thread. `run` checks the inputs and calls `downloadInternal`. That method loops over
 * requests, following redirects by hand, and streams the body into a sibling ".download" file. It
 * resumes with a Range request when that file already has bytes. Only after the whole body is
 * written is the temp file renamed over the target. `cancel` sets a volatile flag that the loop
 * polls, and `onComplete` is always posted last from `run`'s finally block.
 */
package com.eg.sdk.internal.network.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务
 * <p>
 * 说明：
 * - 下载在后台线程完成（内部执行器跑 run）
 * - 所有回调统一切到主线程
 * - 支持断点续传：把数据写到 ".download" 临时文件，完成后 rename 成最终文件
 */
public class DownloadCall implements Runnable {
    private static final String TAG = "DownloadCall";
    /**
     * Every callback is posted through this main-looper handler, so listeners run on the UI thread
     * in the order the worker posted them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int MAX_REDIRECTS = 5; //最大重定向次数
    private static final int CONNECT_TIMEOUT_MS = 30000; //默认连接超时
    private static final int READ_TIMEOUT_MS = 30000; //默认读取超时

    private final String mUrl;
    private final File mTargetFile;
    private final boolean mResume;
    private final DownloadListener mListener;
    /**
     * Volatile so a `cancel` from another thread is seen by the worker. It is polled only before
     * each request and after each read returns, so a read that is blocked delays the stop.
     */
    private volatile boolean mCanceled;

    /**
     * Stores the arguments without checking them; bad values are reported from `run` through
     * `onError` instead of being thrown here.
     */
    protected DownloadCall(String url, File targetFile, boolean resume, DownloadListener listener) {
        mUrl = url;
        mTargetFile = targetFile;
        mResume = resume;
        mListener = listener;
    }

    /**
     * 取消下载
     */
    public void cancel() {
        mCanceled = true;
    }

    @Override
    public final void run() {
        // Catching Throwable turns any failure, including a malformed URL or a network
        // IOException, into `onError`. The finally block then posts `onComplete` after whatever
        // this run already posted.
        try {
            if (TextUtils.isEmpty(mUrl) || mTargetFile == null) {
                callbackError(new IllegalArgumentException("url or targetFile is null"));
                return;
            }
            EGLog.d("%s:start:url=%s,target=%s,resume=%s", TAG, mUrl, mTargetFile.getAbsolutePath(), mResume);
            downloadInternal();
        } catch (Throwable t) {
            callbackError(t);
        } finally {
            callbackComplete();
        }
    }

    //临时文件（断点续传用）
    protected File tempFile() {
        // The temp name is the target path plus a suffix, so "a.apk" becomes "a.apk.download" in
        // the same directory. This lets a later call with resume find it.
        return new File(mTargetFile.getAbsolutePath() + ".download");
    }

    /**
     * 下载
     */
    private void downloadInternal() throws IOException {
        File parent = mTargetFile.getParentFile();
        if (parent != null && !parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        final File temp = tempFile();
        String currentUrl = mUrl;
        int redirects = 0;

        // Each pass makes one request; a redirect continues the loop, and every other outcome
        // returns.
        while (true) {
            if (mCanceled) {
                EGLog.w("%s:canceled:url=%s,target=%s", TAG, mUrl, mTargetFile.getAbsolutePath());
                return;
            }
            HttpURLConnection conn = null;
            try {
                // Read fresh on each pass. With resume off, or no temp file, the request starts
                // from byte 0 and the temp file is later truncated.
                final long existingBytes = (mResume && temp.exists()) ? temp.length() : 0L;
                final boolean usingRange = existingBytes > 0L;

                URL url = new URL(currentUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Automatic redirects are off so that the hop count and the Range header stay
                // under this loop's control.
                conn.setInstanceFollowRedirects(false); //不用系统自动重定向（我们手动处理）
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                conn.setUseCaches(false);
                // Asking for an unencoded body keeps byte counts equal to file offsets, which the
                // Range offset and the progress totals rely on.
                conn.setRequestProperty("Accept-Encoding", "identity"); // 避免 gzip 解压带来的长度/续传问题
                if (usingRange) {
                    // With 500 bytes already on disk this sends "bytes=500-", asking for
                    // everything from offset 500 to the end.
                    conn.setRequestProperty("Range", "bytes=" + existingBytes + "-");
                }
                final int code = conn.getResponseCode();
                if (isRedirect(code)) {
                    String location = conn.getHeaderField("Location");
                    // Up to MAX_REDIRECTS hops are followed; the next redirect response after
                    // that, or one with no Location, ends with `onFailure` carrying that redirect
                    // code.
                    if (TextUtils.isEmpty(location) || redirects >= MAX_REDIRECTS) {
                        EGLog.e("%s:redirectExceeded:url=%s,code=%s", TAG, currentUrl, code);
                        callbackFailure(code, "Redirect exceeded");
                        return;
                    }
                    redirects++;
                    EGLog.d("%s:redirect:%s -> %s (%s/%s)", TAG, currentUrl, location, redirects, MAX_REDIRECTS);
                    currentUrl = new URL(url, location).toString();
                    continue;
                }
                //检查 Range 是否真的支持：
                //若我们请求了 Range，但服务端没返回 206，就必须重下（否则会把整个文件追加到后面，导致文件损坏）
                boolean resumed = usingRange && code == 206;
                // A resumed write continues at the existing length; otherwise counting restarts at
                // zero.
                long downloaded = existingBytes;
                if (usingRange && !resumed) {
                    // server ignored Range, restart from zero
                    EGLog.w("%s:rangeNotSupported:url=%s,code=%s,existing=%s", TAG, currentUrl, code, existingBytes);
                    // A 200 answer to a Range request is the whole file. Because `resumed` is
                    // false, the temp file is truncated below instead of having the full body
                    // appended.
                    downloaded = 0L;
                }
                // Only 200 and 206 proceed; any other code, such as 404 or 416, goes to
                // `onFailure` with the server's status message.
                if (code != 200 && code != 206) {
                    EGLog.e("%s:httpError:url=%s,code=%s,msg=%s", TAG, currentUrl, code, conn.getResponseMessage());
                    callbackFailure(code, conn.getResponseMessage());
                    return;
                }
                //计算 total（总大小）
                //有 Range 且 206：有可能通过 Content-Range 拿到总长度
                //否则退化为 Content-Length（注意 206 下 Content-Length 通常是“这次返回的长度”，要 + existingBytes）
                long total = resolveTotalBytes(conn, resumed, downloaded);
                EGLog.d("%s:httpOk:url=%s,code=%s,resumed=%s,existing=%s,total=%s", TAG, currentUrl, code, resumed, downloaded, total);
                // Total may be -1 when the server gives no usable length, and listeners receive it
                // as is.
                callbackStart(downloaded, total, resumed);

                //写入数据
                try (InputStream in = conn.getInputStream();
                     RandomAccessFile raf = new RandomAccessFile(temp, "rw")) {
                    if (resumed) {
                        raf.seek(downloaded); //追加写
                    } else {
                        // Truncation removes stale bytes from an earlier attempt when the file is
                        // downloaded afresh.
                        raf.setLength(0L); //重新下载
                    }
                    //判断当前循环是否被强制中断
                    final byte[] buf = new byte[8 * 1024];
                    int len;
                    long lastProgressAt = 0L;
                    while ((len = in.read(buf)) != -1) {
                        if (mCanceled) {
                            EGLog.w("%s:canceledInProgress:url=%s,target=%s,downloaded=%s,total=%s", TAG, mUrl, mTargetFile.getAbsolutePath(), downloaded, total);
                            // Returning here keeps the partial temp file, so a later resumed call
                            // can continue from it; only `onComplete` follows.
                            return;
                        }
                        raf.write(buf, 0, len);
                        downloaded += len;
                        //控制回调频率，避免 UI 压力过大
                        final long now = System.currentTimeMillis();
                        // Progress is posted at most once every 200 ms while reading.
                        if (now - lastProgressAt >= 200L) {
                            callbackProgress(downloaded, total);
                            lastProgressAt = now;
                        }
                    }
                    // One unthrottled post after the stream ends, so the listener always sees the
                    // final byte count.
                    callbackProgress(downloaded, total);
                }
                //下载完成，临时文件 -> 正式文件
                if (mTargetFile.exists()) {
                    // An existing target is deleted first so the rename can take its place; if
                    // deletion fails, the temp file is kept and `onError` is posted.
                    if (!mTargetFile.delete()) {
                        EGLog.e("%s:deleteTargetFailed:target=%s", TAG, mTargetFile.getAbsolutePath());
                        callbackError(new IOException("delete target file failed"));
                        return;
                    }
                }
                if (!temp.renameTo(mTargetFile)) {
                    EGLog.e("%s:renameFailed:temp=%s,target=%s", TAG, temp.getAbsolutePath(), mTargetFile.getAbsolutePath());
                    callbackError(new IOException("rename temp file failed"));
                    return;
                }
                EGLog.i("%s:success:target=%s,size=%s", TAG, mTargetFile.getAbsolutePath(), mTargetFile.length());
                callbackSuccess();
                return;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 计算文件总大小
     * 优先 Content-Range: bytes start-end/total（最准）
     * 否则用 Content-Length（206 时要 + 已下载）
     */
    private static long resolveTotalBytes(HttpURLConnection conn, boolean resumed, long existing) {
        // Content-Range gives the full size directly. For "bytes 500-999/1234", the text after the
        // last slash parses to 1234.
        String contentRange = conn.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(contentRange)) {
            // bytes 0-499/1234
            int slash = contentRange.lastIndexOf('/');
            // The slash must not be the last character; a non-numeric total such as "*" throws and
            // is ignored, falling through to Content-Length.
            if (slash >= 0 && slash < contentRange.length() - 1) {
                try {
                    String totalStr = contentRange.substring(slash + 1).trim();
                    long total = Long.parseLong(totalStr);
                    if (total > 0) {
                        return total;
                    }
                } catch (Throwable ignore) {
                }
            }
        }

        long contentLength = conn.getContentLength();
        // A missing or non-positive length yields -1, meaning unknown.
        if (contentLength <= 0) {
            return -1L;
        }
        // For a 206, Content-Length covers only this response, so 500 existing plus 734 received
        // gives a total of 1234.
        return resumed ? (existing + contentLength) : contentLength;
    }

    private void callbackStart(long downloaded, long total, boolean resumed) {
        if (mListener == null) {
            return;
        }
        // The lambda captures the values at post time, so the listener gets a snapshot, not later
        // counts.
        MAIN.post(() -> mListener.onStart(mTargetFile, downloaded, total, resumed));
    }

    private void callbackProgress(long downloaded, long total) {
        if (mListener == null) {
            return;
        }
        MAIN.post(() -> mListener.onProgress(mTargetFile, downloaded, total));
    }

    private void callbackSuccess() {
        if (mListener == null) {
            return;
        }
        MAIN.post(() -> mListener.onSuccess(mTargetFile));
    }

    private void callbackFailure(int statusCode, String message) {
        if (mListener == null) {
            return;
        }
        MAIN.post(() -> mListener.onFailure(statusCode, message));
    }

    private void callbackError(Throwable throwable) {
        // The error is logged even when no listener is set.
        EGLog.e(throwable, "%s:error:url=%s,target=%s", TAG, mUrl, (mTargetFile == null ? null : mTargetFile.getAbsolutePath()));
        if (mListener == null) {
            return;
        }
        MAIN.post(() -> mListener.onError(throwable));
    }

    private void callbackComplete() {
        if (mListener == null) {
            return;
        }
        MAIN.post(mListener::onComplete);
    }

    /**
     * Codes 301, 302, 303, 307 and 308 are treated as redirects; any other 3xx falls through to
     * the status check and fails.
     */
    private static boolean isRedirect(int code) {
        return code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER
                || code == 307
                || code == 308;
    }
}
