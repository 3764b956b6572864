/*
 * Asynchronous HTTP front end: the static helpers build a Request with RequestBuilder, wrap it in
 * a NetworkClient, and submit its NetworkCall to one shared thread pool. On a pool thread,
 * NetworkCall runs the request and reports through OnRequestListener in the order onStart, then
 * onSuccess or onError, then onComplete. Each callback is run inline or posted to the main Looper,
 * depending on the builder's callbackOnMainThread flag. Process-wide defaults for timeouts,
 * caching and User-Agent live in volatile static fields, written by the public setters and read by
 * the package-private getters.
 */
package com.eg.sdk.internal.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.eg.sdk.internal.EGLog;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络
 * <p>
 */
public final class EGNetwork {

    /**
     * One pool is shared by every request sent through this class; the executor inside it is
     * created on first use.
     */
    private static final NetworkExecutor NETWORK_EXECUTOR = new NetworkExecutor();
    /**
     * Bound to the main Looper when the class initializes; it is used only to post callbacks for
     * requests that ask for main-thread delivery.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile so that a value set on one thread is seen by pool threads that read it through the
     * getters.
     */
    private static volatile int sConnectTimeoutMs = 30000;
    private static volatile int sReadTimeoutMs = 30000;
    private static volatile boolean sUseCaches = false;
    private static volatile String sDefaultUserAgent = null;

    private EGNetwork() {
    }

    /**
     * <p>
     * 构建和执行 {@code Request} 对象，
     * 并将HTTP请求结果通过指定回调返回给用户
     *
     */
    public static void trackPostBody(final String url,
                                     final byte[] postBodyBytes,
                                     final OnRequestListener<Response> requestListener) {

        // Same as postBody, except that callbacks are forced to run on the pool thread instead of
        // being posted to the main Looper.
        RequestBuilder builder = new RequestBuilder();
        builder.url(url)
                .method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.JSON)
                .setBody(postBodyBytes)
                .setCallbackOnMainThread(false)
                .listen(requestListener);
        // Returns right after submission; the result arrives only through the listener.
        newClient(builder.build()).execute();
    }

    /**
     * <p>
     * 构建和执行 {@code Request} 对象，
     * 并将HTTP请求结果通过指定回调返回给用户
     *
     */
    public static void postBody(final String url,
                                final byte[] postBodyBytes,
                                final OnRequestListener<Response> requestListener) {

        // callbackOnMainThread is not set here, so the delivery thread follows the builder's
        // default.
        RequestBuilder builder = new RequestBuilder();
        builder.url(url)
                .method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.JSON)
                .setBody(postBodyBytes)
                .listen(requestListener);
        newClient(builder.build()).execute();
    }

    /**
     * <p>
     * 构建和执行 {@code Request} 对象，
     * 并将HTTP请求结果通过指定回调返回给用户
     *
     */
    public static void postJson(final String url,
                                String postJsonStr,
                                final OnRequestListener<Response> requestListener) {

        // A null string becomes a null body; otherwise the text is encoded as UTF-8, matching the
        // charset in the JSON Content-Type.
        postBody(url, postJsonStr == null ? null :
                postJsonStr.getBytes(StandardCharsets.UTF_8), requestListener);
    }

    /**
     * <p>
     * 构建和执行 {@code Request} 对象，
     * 并将HTTP请求结果通过指定回调返回给用户
     *
     */
    public static void post(final String url,
                            Map<String, String> formParams,
                            final OnRequestListener<Response> requestListener) {

        RequestBuilder builder = new RequestBuilder();
        builder.url(url)
                .method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.FORM)
                .addParameters(formParams, true)
                .listen(requestListener);
        newClient(builder.build()).execute();
    }

    /**
     * <p>
     * 构建和执行 {@code Request} 对象，
     * 并将HTTP请求结果通过指定回调返回给用户
     *
     */
    public static void post(final String url,
                            Map<String, String> headers,
                            Map<String, String> formParams,
                            final OnRequestListener<Response> requestListener) {

        RequestBuilder builder = new RequestBuilder();
        builder.url(url)
                .method(HttpMethod.POST)
                .addHeader(Header.CONTENT_TYPE, MediaType.FORM)
                .addHeaders(headers)
                .addParameters(formParams, true)
                .listen(requestListener);
        newClient(builder.build()).execute();
    }

    /**
     * <p>
     * 构建和执行 {@code Request} 对象，
     * 并将HTTP请求结果通过指定回调返回给用户
     *
     */
    public static void get(final String url,
                           Map<String, String> data,
                           final OnRequestListener<Response> requestListener) {

        RequestBuilder builder = new RequestBuilder();
        // No Content-Type header is added for GET, unlike in the POST helpers.
        builder.url(url)
                .method(HttpMethod.GET)
                .addParameters(data, true)
                .listen(requestListener);
        newClient(builder.build()).execute();
    }

    /**
     * <p>
     * 构建和执行 {@code Request} 对象，
     * 并将HTTP请求结果通过指定回调返回给用户
     *
     */
    public static void get(final String url,
                           Map<String, String> headers,
                           Map<String, String> data,
                           final OnRequestListener<Response> requestListener) {

        RequestBuilder builder = new RequestBuilder();
        builder.url(url)
                .method(HttpMethod.GET)
                .addHeaders(headers)
                .addParameters(data, true)
                .listen(requestListener);
        newClient(builder.build()).execute();
    }

    /**
     * <p>
     * 创建一个 {@code NetworkClient} 实例
     *
     */
    public static NetworkClient newClient(Request request) {
        // Builds the client without starting it; nothing is sent until execute is called.
        return new NetworkClient(request);
    }

    /**
     * <p>
     * 设置连接和读取超时（毫秒）
     * <p>
     * <ul>
     *     <li>小于等于 0 时不覆盖现有值</li>
     * </ul>
     *
     */
    public static void setTimeoutMs(int connectTimeoutMs, int readTimeoutMs) {
        // Non-positive values keep the current setting, e.g. setTimeoutMs(0, 5000) leaves the
        // connect timeout as it was and sets the read timeout to 5000 ms.
        if (connectTimeoutMs > 0) {
            sConnectTimeoutMs = connectTimeoutMs;
        }
        if (readTimeoutMs > 0) {
            sReadTimeoutMs = readTimeoutMs;
        }
    }

    /**
     * <p>
     * 设置默认缓存策略
     *
     */
    public static void setUseCaches(boolean useCaches) {
        sUseCaches = useCaches;
    }

    /**
     * <p>
     * 设置默认 User-Agent
     *
     */
    public static void setDefaultUserAgent(String userAgent) {
        // null is accepted and stored as is; it is also the initial value.
        sDefaultUserAgent = userAgent;
    }

    /**
     * <p>
     * 返回网络请求的连接超时时间（毫秒）
     *
     */
    static int connectTimeoutMs() {
        return sConnectTimeoutMs;
    }

    /**
     * <p>
     * 返回网络请求的读取超时时间（毫秒）
     *
     */
    static int readTimeoutMs() {
        return sReadTimeoutMs;
    }

    /**
     * <p>
     * 返回默认缓存策略
     *
     */
    static boolean useCaches() {
        return sUseCaches;
    }

    /**
     * <p>
     * 返回默认 User-Agent
     *
     */
    static String defaultUserAgent() {
        return sDefaultUserAgent;
    }

    public interface HttpMethod {
        String GET = "GET";
        String POST = "POST";
    }

    public interface Header {
        String CONTENT_TYPE = "Content-Type";
        String CONTENT_LENGTH = "Content-Length";
        String CONNECTION = "Connection";
        String RANGE = "Range";
        String USER_AGENT = "User-Agent";
        String ACCEPT_ENCODING = "Accept-Encoding";
    }

    public interface MediaType {
        String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
        String JSON = "application/json; charset=utf-8";
        String TEXT_HTML = "text/html; charset=utf-8";
    }

    /**
     * NetworkCall calls these in a fixed order: onStart, then onSuccess or onError, then
     * onComplete. When callbacks run inline and onStart or onSuccess throws, the exception lands
     * in NetworkCall's catch, so onError follows as well.
     */
    public interface OnRequestListener<T> {
        /**
         * <p>
         * 开始执行
         *
         */
        void onStart();

        /**
         * <p>
         * 成功
         *
         */
        void onSuccess(T t);

        /**
         * <p>
         * 错误
         *
         */
        void onError(Throwable error);

        /**
         * <p>
         * 执行完毕
         *
         */
        void onComplete();
    }

    /**
     * Base class for pool tasks: run lowers the thread to background priority and gives it this
     * task's name while execute runs. The old name is restored even if execute throws.
     */
    public static abstract class NamedRunnable implements Runnable {
        private final String mName;

        public NamedRunnable(String format, Object... args) {
            // The name is formatted once, at construction; args fill the placeholders in format.
            this.mName = String.format(Locale.getDefault(), format, args);
        }

        @Override
        public final void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Thread currentThread = Thread.currentThread();
            String oldName = currentThread.getName();
            currentThread.setName(mName);
            try {
                execute();
            } finally {
                // Pool threads are reused, so the factory name (EGNetwork-N) is put back once the
                // task ends.
                currentThread.setName(oldName);
            }
        }

        public abstract void execute();
    }

    public static final class NetworkClient {
        private final NetworkCall mNetworkCall;

        public NetworkClient(Request request) {
            this.mNetworkCall = new NetworkCall(request);
        }

        /**
         * <p>
         * 将需要执行的任务提交到执行器，实现异步网络请求
         *
         */
        public void execute() {
            // The pool hands work straight to threads through a SynchronousQueue. A submission
            // that arrives while 100 calls are already running is rejected by ThreadPoolExecutor's
            // default policy, which throws RejectedExecutionException from here.
            NETWORK_EXECUTOR.executorService().execute(mNetworkCall);
        }
    }

    public static final class NetworkCall extends NamedRunnable {
        private static final String TAG = "NetworkCall";
        private final Request mRequest;

        public NetworkCall(Request request) {
            // Every call uses this same thread name while it runs, in place of the factory's
            // numbered name.
            super("Thread-EGNetwork");
            this.mRequest = request;
        }

        @Override
        public void execute() {
            // Catching Throwable turns any failure in request(), Errors included, into onError,
            // and onComplete in the finally block runs whatever happened.
            try {
                callbackOnStart();
                callbackOnSuccess(mRequest.request());
            } catch (Throwable error) {
                callbackOnError(error);
            } finally {
                callbackOnComplete();
            }
        }

        /**
         * <p>
         * 选择回调线程：主线程或当前线程
         *
         */
        private void callbackInUiThread(Runnable r) {
            // Inline delivery keeps the callbacks on the pool thread, in call order. Main-thread
            // posting keeps the same order through the Handler queue, but the callbacks may run
            // after execute has already returned.
            if (!mRequest.mBuilder.callbackOnMainThread) {
                r.run();
                return;
            }
            MAIN.post(r);
        }

        private void callbackOnStart() {
            EGLog.d("%s:callbackOnStart:[url=%s]:[request=[%s]", TAG,
                    mRequest.tag(), mRequest);

            // With a null listener the log lines are still written; only the callback is skipped.
            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(mRequest.mRequestListener::onStart);
        }

        private void callbackOnSuccess(final Response response) {
            EGLog.d("%s:callbackOnSuccess:[url=%s]:[response=[%s]", TAG,
                    mRequest.tag(), response);

            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(() -> mRequest.mRequestListener.onSuccess(response));
        }

        private void callbackOnError(final Throwable error) {
            EGLog.e(error, "%s:callbackOnError:[url=%s]:[error=%s]", TAG, mRequest.tag(), error);

            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(() -> mRequest.mRequestListener.onError(error));
        }

        private void callbackOnComplete() {
            EGLog.d("%s:callbackOnComplete:[url=%s]", TAG, mRequest.tag());

            if (mRequest.mRequestListener == null) {
                return;
            }
            callbackInUiThread(mRequest.mRequestListener::onComplete);
        }
    }

    public static final class NetworkExecutor {
        /**
         * Core size 0 with a SynchronousQueue means no task waits in a queue. Each submission goes
         * to an idle thread or a new one, up to 100, and threads idle for 60 seconds exit, so an
         * unused pool holds no threads.
         */
        private static final int CORE_POOL_SIZE = 0;
        private static final int MAXIMUM_POOL_SIZE = 100;
        private static final long KEEP_ALIVE_TIME = 60L;
        /**
         * One counter is shared by every factory from threadFactory, so numbers keep rising across
         * them: EGNetwork-1, EGNetwork-2, and so on.
         */
        private static final AtomicInteger THREAD_ID = new AtomicInteger(0);
        private static final ThreadFactory THREAD_FACTORY = threadFactory("EGNetwork", false);

        private ExecutorService mExecutorService;

        public static ThreadFactory threadFactory(final String name, final boolean daemon) {
            return runnable -> {
                Thread result = new Thread(runnable, name + '-' + THREAD_ID.incrementAndGet());
                result.setDaemon(daemon);
                return result;
            };
        }

        /**
         * synchronized so that concurrent first calls create only one pool for this instance.
         */
        public synchronized ExecutorService executorService() {
            if (mExecutorService == null) {
                mExecutorService = new ThreadPoolExecutor(CORE_POOL_SIZE,
                        MAXIMUM_POOL_SIZE,
                        KEEP_ALIVE_TIME,
                        TimeUnit.SECONDS,
                        new SynchronousQueue<>(),
                        THREAD_FACTORY);
            }
            return mExecutorService;
        }
    }
}
