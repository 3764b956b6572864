/*
 * Collects URL, method, headers, parameters, raw body, charset and callback options through
 * chainable setters. build() then passes the builder to Request, which copies the maps. Some
 * parameter adders store name and value as given, while others URL-encode them with mCharset at
 * the moment they are added. Request joins them without further encoding, so charset() must be
 * called before any encoding adder. addHeader and addParameter reject empty names, and the
 * value-checking adders turn null values into "".
 */
package com.eg.sdk.internal.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {

    EGNetwork.OnRequestListener<Response> mRequestListener;

    final Map<String, String> mHeaders = new HashMap<>();
    final Map<String, String> mParameters = new HashMap<>();

    /** ==== http request info ==== */
    String mUrl;
    String mMethod;

    /** charset used to URL-encode parameters */
    Charset mCharset = StandardCharsets.UTF_8;

    /** callback onMainThread default is true */
    boolean callbackOnMainThread = true;

    /** Raw request body. */
    byte[] mBody;

    /**
     * Use this charset to URL-encode parameters; null falls back to UTF-8.
     */
    public RequestBuilder charset(Charset charset) {
        this.mCharset = charset == null ? StandardCharsets.UTF_8 : charset;
        return this;
    }

    public RequestBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public RequestBuilder method(String method) {
        this.mMethod = method;
        return this;
    }

    /**
     * An empty or null name throws IllegalArgumentException. A null value is stored as "", which
     * setupHeader treats as absent for User-Agent, Connection, Accept-Encoding and Range.
     */
    public RequestBuilder addHeader(String key, String value) {
        checkName(key);
        mHeaders.put(key, checkValue(value));
        return this;
    }

    /**
     * Copies entries without checkName or checkValue, so null values pass through unchanged.
     */
    public RequestBuilder addHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            mHeaders.putAll(headers);
        }
        return this;
    }

    /**
     * Stored unencoded. For example, "a b" reaches the query string with its space intact.
     */
    public RequestBuilder addParameter(String name, String value) {
        checkName(name);
        mParameters.put(name, checkValue(value));
        return this;
    }

    public RequestBuilder setBody(byte[] body) {
        this.mBody = body;
        return this;
    }

    /**
     * When needEncoding is true, keys and values are URL-encoded with mCharset: "a b" becomes
     * "a+b" and "x&y" becomes "x%26y". A null value is first turned into "". If
     * UnsupportedEncodingException is thrown, the loop stops and entries already added stay.
     */
    public RequestBuilder addParameters(Map<String, String> parameters, boolean needEncoding) {
        if (parameters != null && !parameters.isEmpty()) {
            if (!needEncoding) {
                mParameters.putAll(parameters);
                return this;
            }
            try {
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    String paramKey = URLEncoder.encode(entry.getKey(), mCharset.name());
                    String paramValue = URLEncoder.encode(checkValue(entry.getValue()), mCharset.name());
                    mParameters.put(paramKey, paramValue);
                }
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }
        return this;
    }

    /**
     * Entries go in as-is, so the caller must supply them already encoded.
     */
    public RequestBuilder addEncodedParameters(Map<String, String> parameters) {
        if (parameters != null && !parameters.isEmpty()) {
            mParameters.putAll(parameters);
        }
        return this;
    }

    /**
     * Unlike addParameter, the name is not passed through checkName before encoding.
     */
    public RequestBuilder addEncodedParameter(String name, String value) {
        try {
            String encodedName = URLEncoder.encode(name, mCharset.name());
            String encodedValue = URLEncoder.encode(checkValue(value), mCharset.name());
            mParameters.put(encodedName, encodedValue);
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return this;
    }

    public RequestBuilder setCallbackOnMainThread(boolean callbackOnMainThread) {
        this.callbackOnMainThread = callbackOnMainThread;
        return this;
    }

    public RequestBuilder listen(EGNetwork.OnRequestListener<Response> requestListener) {
        this.mRequestListener = requestListener;
        return this;
    }

    /**
     * Request copies headers and parameters here, so later changes to this builder do not reach
     * the built request. The body array is shared.
     */
    public Request build() {
        return new Request(this);
    }

    private static void checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
    }

    /**
     * Maps null to "" so the joined output never contains the text "null".
     */
    private static String checkValue(String value) {
        if (value == null) return "";
        return value;
    }
}
