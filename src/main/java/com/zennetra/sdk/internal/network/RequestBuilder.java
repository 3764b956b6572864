/*
 * Collects the parts of an HTTP request through chainable setters that each return the same
 * builder: URL, method, headers, parameters, body, charset, listener and callback thread. build()
 * then hands the builder to the Request constructor. The fields are package-private, so Request
 * can read them directly. A repeated header or parameter name keeps the last value put. Encoding
 * uses whatever mCharset holds at the time of the call, so charset() must come before any encoding
 * add method for it to take effect.
 */
package com.zennetra.sdk.internal.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder {

    /**
     * A HashMap, so iteration order is not insertion order and a later put under the same name
     * replaces the earlier value.
     */
    final Map<String, String> mHeaders = new HashMap<>();
    final Map<String, String> mParameters = new HashMap<>();
    /**
     * The encoding add methods read this when they run, so changing it afterwards does not
     * re-encode entries already stored.
     */
    Charset mCharset = StandardCharsets.UTF_8;
    String mMethod;
    String mUrl;
    byte[] mBody;
    EGNetwork.OnRequestListener<Response> mRequestListener;
    boolean callbackOnMainThread = true;

    public RequestBuilder() {
    }

    public RequestBuilder charset(Charset charset) {
        // A null charset falls back to UTF-8, so mCharset.name() in the encoding methods always
        // has a charset to read.
        mCharset = charset == null ? StandardCharsets.UTF_8 : charset;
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

    public RequestBuilder addHeader(String name, String value) {
        checkName(name);
        mHeaders.put(name, checkValue(value));
        return this;
    }

    /**
     * Entries are copied as given, with no name check and no null-to-empty replacement, unlike
     * addHeader.
     */
    public RequestBuilder addHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            mHeaders.putAll(headers);
        }
        return this;
    }

    public RequestBuilder addParameter(String name, String value) {
        checkName(name);
        mParameters.put(name, checkValue(value));
        return this;
    }

    public RequestBuilder setBody(byte[] body) {
        mBody = body;
        return this;
    }

    /**
     * Names and values are URL-encoded with mCharset only when encode is true; otherwise
     * entries are stored as given. With UTF-8, "a b" becomes "a+b".
     */
    public RequestBuilder addParameters(Map<String, String> parameters, boolean encode) {
        if (parameters == null || parameters.isEmpty()) {
            return this;
        }
        if (!encode) {
            mParameters.putAll(parameters);
            return this;
        }
        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                // The name and the value are both encoded. A null value is first turned into "" by
                // checkValue.
                String key = URLEncoder.encode(entry.getKey(), mCharset.name());
                String value = URLEncoder.encode(checkValue(entry.getValue()), mCharset.name());
                mParameters.put(key, value);
            }
        } catch (UnsupportedEncodingException e) {
        }
        return this;
    }

    /**
     * Entries are stored unchanged, with no name check or null replacement, so the caller supplies
     * text that is already encoded.
     */
    public RequestBuilder addEncodedParameters(Map<String, String> encodedNameAndValue) {
        if (encodedNameAndValue != null && !encodedNameAndValue.isEmpty()) {
            mParameters.putAll(encodedNameAndValue);
        }
        return this;
    }

    /**
     * Encodes both parts with mCharset, e.g. under UTF-8 the value "k=1" is stored as "k%3D1". The
     * name is not checked for emptiness here.
     */
    public RequestBuilder addEncodedParameter(String name, String value) {
        try {
            String key = URLEncoder.encode(name, mCharset.name());
            String v = URLEncoder.encode(checkValue(value), mCharset.name());
            mParameters.put(key, v);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
        }

        return this;
    }

    public RequestBuilder setCallbackOnMainThread(boolean callbackOnMainThread) {
        this.callbackOnMainThread = callbackOnMainThread;
        return this;
    }

    public RequestBuilder listen(EGNetwork.OnRequestListener<Response> listener) {
        mRequestListener = listener;
        return this;
    }

    /**
     * Package-private, so only code in this package can turn a builder into a Request.
     */
    Request build() {
        return new Request(this);
    }

    /**
     * Rejects null as well as "", since TextUtils.isEmpty treats both as empty.
     */
    private static void checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
    }

    /**
     * Maps null to "", so the single-entry adders never store a null value.
     */
    private static String checkValue(String value) {
        return value == null ? "" : value;
    }
}
