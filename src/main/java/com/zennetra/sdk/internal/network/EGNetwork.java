/*
 * Runs HTTP requests on a shared pooled executor and reports their progress to a listener. Each
 * public helper fills a RequestBuilder, builds a Request and wraps it in a NetworkClient, whose
 * execute() hands a NetworkCall to the lazily created pool. The call runs Request.request() on a
 * worker thread. It then delivers the callbacks either directly on that thread or by posting them
 * to the main looper. Timeouts, the cache flag and the default User-Agent are process-wide
 * volatile settings that Request reads each time it opens a connection, so a change applies only
 * to connections opened afterwards.
 */
package com.zennetra.sdk.internal.network;

import android.os.Handler;
import android.os.Looper;

import com.zennetra.sdk.internal.EGLog;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class EGNetwork {
    /**
     * The default value of the current read/connect timeouts. Default: 30 seconds.
     */
    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;
    /**
     * Single executor holder shared by every NetworkClient; its pool is created only on the first
     * execute().
     */
    private static final NetworkExecutor NETWORK_EXECUTOR = new NetworkExecutor();
    /**
     * Timeouts, the cache flag and the user agent are volatile, so a setter called on any thread
     * is seen by the worker threads that read them in Request.setupConnection and setupHeader.
     */
    private static volatile int sConnectTimeoutMs = DEFAULT_TIMEOUT_MS;
    private static volatile int sReadTimeoutMs = DEFAULT_TIMEOUT_MS;
    private static volatile boolean sUseCaches = false;
    private static volatile String sDefaultUserAgent;
    /**
     * Bound to the main looper when the class loads; callbacks of requests built with
     * callbackOnMainThread set are posted here.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EGNetwork() {
    }

    /**
     * Same JSON POST as postBody, except that setCallbackOnMainThread(false) makes the listener
     * run directly on the pool thread that did the request, with no hop through the main looper.
     */
    public static void trackPostBody(String url, byte[] json, OnRequestListener<Response> listener) {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url).method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.JSON)
                .setBody(json)
                .setCallbackOnMainThread(false)
                .listen(listener);
        newClient(builder.build()).execute();
    }

    /**
     * The bytes are sent verbatim because Request uses mBody only when Content-Type equals
     * MediaType.JSON exactly, which this header provides; the callback thread follows the
     * builder's default.
     */
    public static void postBody(String url, byte[] json, OnRequestListener<Response> listener) {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url).method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.JSON)
                .setBody(json)
                .listen(listener);
        newClient(builder.build()).execute();
    }

    /**
     * A null json yields a null body; Request then falls back to the parameter map, which is empty
     * here, and writes zero bytes.
     */
    public static void postJson(String url, String json, OnRequestListener<Response> listener) {
        byte[] bytes = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        postBody(url, bytes, listener);
    }

    /**
     * Form POST: Request appends parameters to the URL only for GET, so here they end up as
     * key=value&... in the body.
     */
    public static void post(String url, Map<String, String> parameters, OnRequestListener<Response> listener) {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url).method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.FORM)
                .addParameters(parameters, true)
                .listen(listener);
        newClient(builder.build()).execute();
    }

    public static void post(String url, Map<String, String> headers, Map<String, String> parameters,
                            OnRequestListener<Response> listener) {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url).method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.FORM)
                .addHeaders(headers)
                .addParameters(parameters, true)
                .listen(listener);
        newClient(builder.build()).execute();
    }

    /**
     * GET: Request.getUrl appends the joined parameters to the URL, using & instead of ? when the
     * URL already has a query.
     */
    public static void get(String url, Map<String, String> parameters, OnRequestListener<Response> listener) {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url).method(HttpMethod.GET)
                .addParameters(parameters, true)
                .listen(listener);
        newClient(builder.build()).execute();
    }

    public static void get(String url, Map<String, String> headers, Map<String, String> parameters,
                           OnRequestListener<Response> listener) {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url).method(HttpMethod.GET)
                .addHeaders(headers)
                .addParameters(parameters, true)
                .listen(listener);
        newClient(builder.build()).execute();
    }

    /**
     * Only wraps the request; nothing is sent until execute() is called on the returned client.
     */
    public static NetworkClient newClient(Request request) {
        return new NetworkClient(request);
    }

    /**
     * set request timeout,default:30s
     */
    public static void setTimeoutMs(int connectTimeoutMs, int readTimeoutMs) {
        // Non-positive values are ignored and the previous setting is kept; e.g. setTimeoutMs(0,
        // 5000) leaves the connect timeout unchanged and sets the read timeout to 5 s.
        if (connectTimeoutMs > 0) {
            sConnectTimeoutMs = connectTimeoutMs;
        }
        if (readTimeoutMs > 0) {
            sReadTimeoutMs = readTimeoutMs;
        }
    }

    public static void setUseCaches(boolean useCaches) {
        sUseCaches = useCaches;
    }

    /**
     * Used only when a request has no User-Agent header of its own; a null or empty value falls
     * back to Request's built-in agent.
     */
    public static void setDefaultUserAgent(String defaultUserAgent) {
        EGNetwork.sDefaultUserAgent = defaultUserAgent;
    }

    static int connectTimeoutMs() {
        return sConnectTimeoutMs;
    }

    static int readTimeoutMs() {
        return sReadTimeoutMs;
    }

    static boolean useCaches() {
        return sUseCaches;
    }

    static String defaultUserAgent() {
        return sDefaultUserAgent;
    }

    /**
     * Callback contract of one call: NetworkCall fires onStart, then onComplete followed by
     * onSuccess once a response arrives; if request() throws, onError is sent instead of both.
     */
    public interface OnRequestListener<T> {
        void onStart();

        void onSuccess(T t);

        void onError(Throwable e);

        void onComplete();
    }

    /**
     * Thread pool that runs the network calls.
     */
    public static final class NetworkExecutor {
        /**
         * Static, so the number in thread names is shared by every factory made through
         * threadFactory, e.g. EGNetwork-1 and EGNetwork-2 in creation order.
         */
        private static final AtomicInteger THREAD_ID = new AtomicInteger(0);
        /**
         * No core threads and a SynchronousQueue mean each task goes straight to an idle thread or
         * a new one, up to 100 at a time, and idle threads end after KEEP_ALIVE_TIME seconds; with
         * all 100 busy, the pool's default rejection policy makes execute() throw
         * RejectedExecutionException.
         */
        private static final int CORE_POOL_SIZE = 0;
        private static final int MAXIMUM_POOL_SIZE = 100;
        private static final long KEEP_ALIVE_TIME = 60L;
        private static final ThreadFactory THREAD_FACTORY = threadFactory("EGNetwork", false);
        private ExecutorService mExecutorService;

        public static ThreadFactory threadFactory(String name, boolean daemon) {
            return r -> {
                Thread result = new Thread(r, name + '-' + THREAD_ID.incrementAndGet());
                result.setDaemon(daemon);
                return result;
            };
        }

        /**
         * Default executor service
         */
        public synchronized ExecutorService executorService() {
            // The method is synchronized, so two threads calling it at once cannot create two
            // pools.
            if (mExecutorService == null) {
                mExecutorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                        TimeUnit.SECONDS, new SynchronousQueue<>(), THREAD_FACTORY);
            }
            return mExecutorService;
        }
    }

    public final static class NetworkClient {
        private final NetworkCall mNetworkCall;

        public NetworkClient(Request request) {
            mNetworkCall = new NetworkCall(request);
        }

        public void execute() {
            // Returns once the call is handed to a pool thread; a full pool throws
            // RejectedExecutionException here, in the caller's thread.
            NETWORK_EXECUTOR.executorService().execute(mNetworkCall);
        }
    }

    public final static class NetworkCall extends NamedRunnable {
        private static final String TAG = "NetworkCall";
        private final Request mRequest;

        public NetworkCall(Request request) {
            // The format has no % specifiers, so while the call runs the thread is named exactly
            // Thread-EGNetwork.
            super("Thread-EGNetwork");
            mRequest = request;
        }

        @Override
        public void execute() {
            try {
                // onStart is logged before the request, so its url tag is the base URL; for GET,
                // request() then rewrites mUrl, and later callbacks log the URL with its query.
                callbackOnStart();
                Response response = mRequest.request();
                // onComplete is sent before onSuccess; if a listener running directly on this
                // thread throws from either, the catch below also reports that as onError.
                callbackOnComplete();
                callbackOnSuccess(response);
            } catch (Throwable e) {
                callbackOnError(e);
            }
        }

        private void callbackInUiThread(Runnable runnable) {
            // With main-thread callbacks off, the listener runs synchronously on the pool thread;
            // otherwise it is queued on the main looper, where one call's callbacks keep their
            // order but run after this thread has moved on.
            if (!mRequest.mBuilder.callbackOnMainThread) {
                runnable.run();
                return;
            }
            MAIN.post(runnable);
        }

        private void callbackOnStart() {
            EGLog.d("%s:callbackOnStart:[url=%s]:[request=[%s]", TAG, mRequest.tag(), mRequest);
            // Logging happens even with no listener; only the callback is skipped.
            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(mRequest.mRequestListener::onStart);
        }

        private void callbackOnSuccess(Response response) {
            EGLog.d("%s:callbackOnSuccess:[url=%s]:[response=[%s]", TAG, mRequest.tag(), response);
            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(() -> mRequest.mRequestListener.onSuccess(response));
        }

        private void callbackOnError(Throwable e) {
            EGLog.e(e, "%s:callbackOnError:[url=%s]:[error=%s]", TAG, mRequest.tag(), e);
            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(() -> mRequest.mRequestListener.onError(e));
        }

        private void callbackOnComplete() {
            EGLog.d("%s:callbackOnComplete:[url=%s]", TAG, mRequest.tag());
            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(mRequest.mRequestListener::onComplete);
        }
    }

    /**
     * Runnable implementation which always sets its thread name.
     */
    public static abstract class NamedRunnable implements Runnable {
        private final String mName;

        public NamedRunnable(String format, Object... args) {
            mName = String.format(Locale.getDefault(), format, args);
        }

        @Override
        public final void run() {
            // Lowers the priority of the pool thread for this task; unlike the name, the priority
            // is not put back afterwards, so a reused pool thread stays at background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Thread currentThread = Thread.currentThread();
            String oldName = currentThread.getName();
            // The old name is restored in finally, so a pool thread later reused for another task
            // keeps its EGNetwork-n name even if execute() throws.
            currentThread.setName(mName);
            try {
                execute();
            } finally {
                currentThread.setName(oldName);
            }
        }

        public abstract void execute();
    }

    /**
     * HTTP method
     */
    public interface HttpMethod {
        String GET = "GET";
        String POST = "POST";
    }

    /**
     * HTTP Content-Type MIME Type
     */
    public interface MediaType {
        String JSON = "application/json; charset=utf-8";
        String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
        String TEXT_HTML = "text/html; charset=utf-8";
    }

    /**
     * HTTP headers.
     */
    public interface Header {
        String RANGE = "Range";
        String CONNECTION = "Connection";
        String CONTENT_TYPE = "Content-Type";
        String CONTENT_LENGTH = "Content-Length";
        String USER_AGENT = "User-Agent";
        String ACCEPT_ENCODING = "Accept-Encoding";
    }
}
