/*
 * Holds an immutable HTTP request description built by Request.Builder: URL string, method,
 * headers, optional body, timeouts and cache flag. Only the volatile cancel flag changes after
 * construction, and calls share it through cancel and isCanceled. The builder checks that the
 * method and body fit together before the request is built.
 */
package com.zennetra.core.http;

import com.zennetra.core.http.internal.http.HttpMethod;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Http请求体
 */
public class Request {
    /**
     * 默认过期时间(30s).
     */
    private static final int SOCKET_TIMEOUT_MS = 30000;
    private final String mUrl;
    private final String mMethod;
    private final Headers mHeaders;
    private final RequestBody mBody;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final int mWriteTimeout;
    private final boolean useCaches;
    /**
     * Volatile so that a cancel from another thread is seen by the thread executing the request.
     */
    private volatile boolean canceled;

    public Request(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mMethod = builder.mMethod;
        // Headers are built here, so later builder changes do not affect this request.
        this.mHeaders = builder.mHeaders.build();
        this.mBody = builder.mBody;
        this.mConnectTimeout = builder.mConnectTimeout;
        this.mReadTimeout = builder.mReadTimeout;
        this.mWriteTimeout = builder.mWriteTimeout;
        this.useCaches = builder.useCaches;
        // A builder that was cancelled produces a request that is already cancelled.
        this.canceled = builder.canceled;
    }

    public RequestBody body() {
        return mBody;
    }

    public URL url() throws MalformedURLException {
        // The URL is parsed from the stored string on each call, so a bad URL only surfaces here
        // as MalformedURLException.
        return new URL(mUrl);
    }

    public String method() {
        return mMethod;
    }

    public Headers headers() {
        return mHeaders;
    }

    /**
     * @return 获取指定 key 对应的 value => 键值对用,(逗号)进行拼接
     */
    public String header(String name) {
        List<String> headers = mHeaders.get(name);

        StringBuilder values = new StringBuilder();
        // Joins every value for the name with commas: values ["a","b"] give "a,b", a single value
        // gives "a", and no values give "".
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            values.append(headers.get(i));
            if (i != size - 1) {
                values.append(',');
            }
        }
        return values.toString();
    }

    public boolean isHttps() {
        // A case-sensitive prefix test on the stored URL string.
        return mUrl.startsWith("https");
    }

    public int connectTimeout() {
        return mConnectTimeout;
    }

    public int readTimeout() {
        return mReadTimeout;
    }
    public int writeTimeout() {
        return mWriteTimeout;
    }

    public boolean useCaches() {
        return useCaches;
    }

    public void cancel(){
        this.canceled = true;
    }

    public boolean isCanceled(){
        return this.canceled;
    }

    public Request.Builder newBuilder() {
        return new Request.Builder(this);
    }

    public static class Builder {
        private String mUrl;
        private String mMethod;
        private RequestBody mBody;
        private Headers.Builder mHeaders;
        private int mConnectTimeout = SOCKET_TIMEOUT_MS;
        private int mReadTimeout = SOCKET_TIMEOUT_MS;
        private int mWriteTimeout;
        private boolean useCaches;
        private boolean canceled;

        public Builder() {
            this.mMethod = "GET";
            this.mHeaders = new Headers.Builder();
        }

        /**
         * Copies only the URL, method, body and headers. Timeouts fall back to the field defaults
         * (connect and read 30000, write 0), useCaches to false and the cancel flag to cleared.
         */
        public Builder(Request request) {
            this.mUrl = request.mUrl;
            this.mMethod = request.mMethod;
            this.mBody = request.mBody;
            this.mHeaders = request.mHeaders.newBuilder();
        }

        public Builder url(URL url) {
            Objects.requireNonNull(url, "url == null");
            return url(url.toString());
        }

        public Builder url(String url) {
            // Both null and empty are rejected with the same NullPointerException.
            if (url == null || url.isEmpty()) {
                throw new NullPointerException("url == null");
            }

            this.mUrl = url;
            return this;
        }

        public Builder header(String name, String value) {
            mHeaders.set(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            mHeaders.add(name, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            if (headers == null) {
                return this;
            }
            // A Map holds one value per key, so each entry adds exactly one header value.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.mHeaders.add(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder removeHeader(String name) {
            mHeaders.remove(name);
            return this;
        }

        public Builder headers(Headers headers) {
            // Replaces the whole header builder, discarding any headers set on this builder
            // before.
            this.mHeaders = headers.newBuilder();
            return this;
        }

        public Builder connectTimeout(int timeout) {
            this.mConnectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.mReadTimeout = timeout;
            return this;
        }
        public Builder writeTimeout(int timeout) {
            this.mWriteTimeout = timeout;
            return this;
        }

        public Builder useCaches(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        public boolean isCanceled() {
            return canceled;
        }

        /**
         * Marks the request to be built as cancelled from the start.
         */
        public Builder cancel(){
            this.canceled = true;
            return this;
        }

        public Builder get() {
            return method("GET", null);
        }

        public Builder head() {
            return method("HEAD", null);
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        public Builder delete(RequestBody body) {
            return method("DELETE", body);
        }

        public Builder put(RequestBody body) {
            return method("PUT", body);
        }

        public Builder patch(RequestBody body) {
            return method("PATCH", body);
        }

        /**
         * Checks run in order: an empty method first, then a body the method does not permit, then
         * a missing body the method requires. Which methods permit or require a body is decided by
         * HttpMethod.
         */
        public Builder method(String method, RequestBody body) {
            if (method == null || method.isEmpty()) {
                throw new NullPointerException("method == null or method.length == 0");
            }
            // 是否提交 请求体信息
            if (body != null && !HttpMethod.permitsRequestBody(method)) {
                throw new IllegalArgumentException("method " + method + " must not have a request body.");
            }

            // 是否包含 请求体信息
            if (body == null && HttpMethod.requiresRequestBody(method)) {
                throw new IllegalArgumentException("method " + method + " must have a request body.");
            }

            // The method and body are only stored after all checks pass, so a failed call leaves
            // the builder unchanged.
            this.mMethod = method;
            this.mBody = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
