/*
 * Creates calls through RealCall.newRealCall and holds what they share: one Dispatcher,
 * application and network interceptor lists, and four timeouts. All of these come from a Builder.
 * The no-argument constructor uses a fresh Builder, so each such client gets its own Dispatcher.
 */
package com.zennetra.core.http;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class HttpClient implements Call.Factory {
    public static final String VERSION = "1.0.0";
    private final Dispatcher mDispatcher;
    private final List<Interceptor> mInterceptors;
    private final List<Interceptor> mNetworkInterceptors;

    private final int callTimeout;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;

    public HttpClient() {
        this(new Builder());
    }

    HttpClient(Builder builder) {
        this.mDispatcher = builder.mDispatcher;
        // The interceptor lists are the builder's own objects. Adding through the client, through
        // the builder, or through the collection returned by interceptors() all change the same
        // list.
        this.mInterceptors = builder.mInterceptors;
        this.mNetworkInterceptors = builder.mNetworkInterceptors;
        this.callTimeout = builder.mCallTimeout;
        this.connectTimeout = builder.mConnectTimeout;
        this.readTimeout = builder.mReadTimeout;
        this.writeTimeout = builder.mWriteTimeout;
    }

    @Override
    public Call newCall(Request request) {
        return RealCall.newRealCall(this, request);
    }

    public Dispatcher dispatcher() {
        return mDispatcher;
    }

    public Collection<Interceptor> interceptors() {
        return mInterceptors;
    }

    public void addInterceptor(Interceptor interceptor) {
        Objects.requireNonNull(interceptor, "interceptor == null");
        mInterceptors.add(interceptor);
    }

    public Collection<Interceptor> networkInterceptors() {
        return mNetworkInterceptors;
    }

    public void addNetworkInterceptor(Interceptor interceptor) {
        Objects.requireNonNull(interceptor, "interceptor == null");
        mNetworkInterceptors.add(interceptor);
    }

    public int callTimeout() {
        return callTimeout;
    }

    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    public int readTimeoutMillis() {
        return readTimeout;
    }

    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    public static final class Builder {
        private final List<Interceptor> mInterceptors = new ArrayList<>();
        private final List<Interceptor> mNetworkInterceptors = new ArrayList<>();
        /**
         * Each builder creates its own Dispatcher, so clients from different builders never share
         * queues or thread pools.
         */
        private final Dispatcher mDispatcher = new Dispatcher();
        private final int mCallTimeout;
        private final int mConnectTimeout;
        private final int mReadTimeout;
        private final int mWriteTimeout;

        public Builder() {
            // Defaults are fixed here: call timeout 0, and connect, read and write timeouts 10000,
            // which their accessor names give as milliseconds. The builder has no setters for
            // them.
            mCallTimeout = 0;
            mConnectTimeout = 10000;
            mReadTimeout = 10000;
            mWriteTimeout = 10000;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            Objects.requireNonNull(interceptor, "interceptor == null");
            mInterceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            Objects.requireNonNull(interceptor, "interceptor == null");
            mNetworkInterceptors.add(interceptor);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

    }
}
