/*
 * Runs one HTTP request through an ordered interceptor chain, either on the calling thread or on a
 * thread pool via the client's dispatcher. Both paths report to the dispatcher when they start and
 * always call finished when they end, success or failure. Cancellation is a flag on the shared
 * Request, and the async path reads it to decide whether to deliver a response.
 */
package com.zennetra.core.http;

import com.zennetra.core.http.connection.ConnectInterceptor;
import com.zennetra.core.http.internal.NamedRunnable;
import com.zennetra.core.http.internal.http.BridgeInterceptor;
import com.zennetra.core.http.internal.http.CallServerInterceptor;
import com.zennetra.core.http.internal.http.RealInterceptorChain;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public class RealCall implements Call {
    public static final String TAG = "RealCall";
    private final HttpClient mClient;
    private final Request mOriginalRequest;

    /**
     * The HttpClient's configuration must not be mutated after this constructor has been called.
     */
    public RealCall(HttpClient client, Request originalRequest) {
        this.mClient = client;
        this.mOriginalRequest = originalRequest;
    }

    static RealCall newRealCall(HttpClient httpClient, Request request) {
        return new RealCall(httpClient, request);
    }

    @Override
    public Request request() {
        return mOriginalRequest;
    }

    /**
     * 同步执行Http请求
     */
    @Override
    public Response execute() throws IOException {
        // Registering before the chain runs and calling finished in the finally block keeps the
        // dispatcher's count balanced, even when the chain throws.
        mClient.dispatcher().executed(this);
        try {
            return getResponseWithInterceptorChain();
        } finally {
            mClient.dispatcher().finished(this);
        }
    }

    /**
     * 异步执行Http请求
     */
    @Override
    public void enqueue(Callback responseCallback) {
        // Only wraps the callback; when and on which thread it runs is decided by the dispatcher.
        mClient.dispatcher().enqueue(new AsyncCall(responseCallback));
    }

    @Override
    public void cancel() {
        // The flag lives on the Request, so any call built from the same Request object sees the
        // cancel.
        mOriginalRequest.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mOriginalRequest.isCanceled();
    }

    Response getResponseWithInterceptorChain() throws IOException {
        // 构建拦截器.

        final List<Interceptor> interceptors = new ArrayList<>(mClient.interceptors());
        // 用于打开一个到目标服务器的连接
        interceptors.add(new ConnectInterceptor(mClient));
        // 将HttpMessage变成Http报文
        interceptors.add(new BridgeInterceptor());
        // Order matters: application interceptors run first, then connect and bridge, then network
        // interceptors. CallServerInterceptor is last and does the actual network I/O.
        interceptors.addAll(mClient.networkInterceptors());

        // 用于真切使用网络流发送请求
        interceptors.add(new CallServerInterceptor());

        // The chain starts at index 0 with no connection yet; ConnectInterceptor further down is
        // what supplies one.
        Interceptor.Chain chain = new RealInterceptorChain(mOriginalRequest, interceptors,
                this, null, 0, mClient.connectTimeoutMillis(),
                mClient.readTimeoutMillis(), mClient.writeTimeoutMillis());
        return chain.proceed(mOriginalRequest);
    }

    String redactedUrl() {
        String result;
        try {
            result = mOriginalRequest.url().toString();
        } catch (MalformedURLException e) {
            // A URL that fails to parse falls back to an empty string, so naming the async thread
            // never throws.
            result = "";
        }
        return result;
    }

    /**
     * 异步线程调度的请求
     */
    final class AsyncCall extends NamedRunnable {
        private final Callback responseCallback;

        public AsyncCall(Callback responseCallback) {
            super("JoYo-Http: %s", redactedUrl());
            this.responseCallback = responseCallback;
        }

        /**
         * The finally block calls finished only when the pool did not accept the task. An accepted
         * task calls finished itself at the end of execute.
         */
        void executeOn(ExecutorService pool) {
            // 仅在未能交给线程池执行时才在此处结束调度
            boolean success = false;
            try {
                pool.execute(this);
                success = true;
            } catch (RejectedExecutionException e) {
                // A rejected task is reported as an InterruptedIOException with the rejection as
                // its cause, since the request will never run.
                IOException ioException = new InterruptedIOException("executor rejected");
                ioException.initCause(e);
                responseCallback.onFailure(RealCall.this, ioException);
            } finally {
                if (!success) {
                    mClient.dispatcher().finished(this);
                }
            }
        }

        @Override
        public void execute() {
            boolean signalledCallback = false;
            try {
                Response response = getResponseWithInterceptorChain();
                // If the request was cancelled while the chain ran, neither onResponse nor
                // onFailure is called.
                if (!request().isCanceled()) {
                    signalledCallback = true;
                    responseCallback.onResponse(this.get(), response);
                }
            } catch (IOException e) {
                // signalledCallback stops an exception thrown from inside onResponse from also
                // being reported through onFailure.
                if (!signalledCallback) {
                    responseCallback.onFailure(RealCall.this, e);
                }
            } catch (Throwable t) {
                // A non-IO throwable cancels the request and is passed to onFailure wrapped in an
                // IOException, with the original attached as suppressed. If onResponse had already
                // been called, it is only cancelled and not reported.
                cancel();
                if (!signalledCallback) {
                    IOException canceledException = new IOException("canceled due to " + t);
                    canceledException.addSuppressed(t);
                    responseCallback.onFailure(RealCall.this, canceledException);
                }
            } finally {
                // Runs on every exit path, so the dispatcher is told about each accepted async
                // call exactly once.
                mClient.dispatcher().finished(this);
            }
        }

        RealCall get() {
            return RealCall.this;
        }
    }
}
