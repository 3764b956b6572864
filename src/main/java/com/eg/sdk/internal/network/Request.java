/*
 * Performs one blocking HTTP exchange over HttpURLConnection using state copied from a
 * RequestBuilder. request() runs a fixed sequence. For GET it first appends the joined parameters
 * to the URL. It then opens and configures the connection, applies the caller's headers plus
 * defaults, and sets the method; for POST it also writes the body. Last, it reads the status,
 * turning codes of 400 and above into an IOException and anything else into a Response.
 * mURLConnection is created in setupConnection and used by each later step, so that order must
 * hold.
 */
package com.eg.sdk.internal.network;

import android.text.TextUtils;

import com.eg.sdk.internal.EGLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class Request {
    private static final String NETWORK_VERSION = "1.0.0";
    private static final String DEFAULT_USER_AGENT = "eg-http" + "/" + NETWORK_VERSION;

    /**
     * Null until setupConnection runs; setupHeader, connect and readResponse all dereference it.
     */
    HttpURLConnection mURLConnection;
    final RequestBuilder mBuilder;
    final String mMethod;
    /**
     * Not final because request() replaces it for GET with the query string appended, so tag() and
     * toString() then report the full URL.
     */
    String mUrl;
    /**
     * Filled by putAll from the builder's maps at construction, so later builder calls do not
     * change this request.
     */
    final Map<String, String> mHeaders = new HashMap<>();
    final Map<String, String> mParameters = new HashMap<>();
    final EGNetwork.OnRequestListener<Response> mRequestListener;

    /**
     * The builder's own array reference, not a copy.
     */
    final byte[] mBody;

    Request(RequestBuilder builder) {
        mBuilder = builder;
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeaders.putAll(builder.mHeaders);
        mParameters.putAll(builder.mParameters);
        this.mRequestListener = builder.mRequestListener;
        this.mBody = builder.mBody;
    }

    Response request() throws Throwable {
        // Only GET carries parameters in the URL. POST sends them in the body through connect(),
        // and other methods send them nowhere.
        if ("GET".equals(mMethod)) {
            mUrl = getUrl();
        }
        setupConnection(mUrl);
        setupHeader();
        connect();
        return readResponse();
    }

    private void setupHeader() {
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            mURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        // A caller header of "" counts as unset here, so the default still overwrites it.
        // EGNetwork's user agent wins, and "eg-http/1.0.0" is used only when that is empty.
        if (TextUtils.isEmpty(mHeaders.get("User-Agent"))) {
            String defaultUserAgent = EGNetwork.defaultUserAgent();
            mURLConnection.setRequestProperty(
                    "User-Agent", TextUtils.isEmpty(defaultUserAgent) ? DEFAULT_USER_AGENT : defaultUserAgent);
        }

        if (TextUtils.isEmpty(mHeaders.get("Connection"))) {
            mURLConnection.setRequestProperty("Connection", "Keep-Alive");
        }
        String acceptEncoding = mHeaders.get("Accept-Encoding");
        String range = mHeaders.get("Range");
        // gzip is requested only when the caller set neither Accept-Encoding nor Range, so ranged
        // reads are not combined with a compressed body. Response decompresses when the server
        // reports gzip.
        if (TextUtils.isEmpty(acceptEncoding) && TextUtils.isEmpty(range)) {
            mURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        }
    }

    private void connect() throws IOException {
        // Non-POST methods write no body and return here.
        if (!"POST".equals(mMethod)) {
            mURLConnection.setRequestMethod(mMethod);
            return;
        }
        mURLConnection.setRequestMethod(mMethod);
        mURLConnection.setDoOutput(true);
        byte[] body;
        mURLConnection.setRequestMethod("POST");
        // The raw body is sent only when Content-Type equals exactly "application/json;
        // charset=utf-8" and mBody is non-null. For example, "application/json" without the
        // charset, or a null body, sends the joined parameters instead.
        if (!TextUtils.equals("application/json; charset=utf-8", mHeaders.get("Content-Type"))
                || mBody == null) {
            body = encodeParameters();
        } else {
            body = mBody;
        }
        if (body == null) {
            return;
        }
        // Try-with-resources closes both streams after the flush, whichever way the write ends.
        try (OutputStream out = mURLConnection.getOutputStream();
             DataOutputStream outputStream = new DataOutputStream(out)) {
            outputStream.write(body);
            outputStream.flush();
        }
    }

    private void setupConnection(String url) throws IOException {
        URL u = new URL(url);
        // The scheme is tested on the raw string, so an "https" prefix selects the
        // HttpsURLConnection cast.
        if (url.startsWith("https")) {
            mURLConnection = (HttpsURLConnection) u.openConnection();
        } else {
            mURLConnection = (HttpURLConnection) u.openConnection();
        }
        // Copies the JVM-wide static redirect setting onto this connection.
        mURLConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // A chunk length of 0 lets the platform choose its default chunk size, so a body is
        // streamed chunked instead of with a Content-Length.
        mURLConnection.setChunkedStreamingMode(0);
        mURLConnection.setConnectTimeout(EGNetwork.connectTimeoutMs());
        mURLConnection.setReadTimeout(EGNetwork.readTimeoutMs());
        mURLConnection.setUseCaches(EGNetwork.useCaches());
    }

    private byte[] encodeParameters() {
        return joinParameters().getBytes(StandardCharsets.UTF_8);
    }

    private String getUrl() {
        String joinParameters = joinParameters();
        if (TextUtils.isEmpty(joinParameters)) {
            return mUrl;
        }
        return mUrl + (mUrl.contains("?") ? "&" : "?") + joinParameters;
    }

    String tag() {
        return mUrl;
    }

    /**
     * Values are joined as stored, with no encoding here. Order follows HashMap iteration, so
     * {a=1, b=2} may become "a=1&b=2" or "b=2&a=1". The index check keeps a trailing "&" off the
     * end.
     */
    private String joinParameters() {
        if (mParameters.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, String> entry : mParameters.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue());
            if (index != mParameters.size() - 1) {
                builder.append("&");
            }
            index++;
        }
        EGLog.d("parameters: %s", builder.toString());
        return builder.toString();
    }

    Response readResponse() throws Exception {
        EGLog.d("readResponse:parameters=%s", mParameters);
        int responseCode = mURLConnection.getResponseCode();
        int contentLength = mURLConnection.getContentLength();
        // For 204/205 a positive length throws, while -1 (unknown) or 0 passes.
        if (responseCode == 204 || responseCode == 205) {
            if (contentLength > 0) {
                throw new ProtocolException("HTTP " + responseCode + " had non-zero Content-Length:" + contentLength);
            }
        }
        // The error body is decoded with the platform default charset and folded into the
        // exception message, which is null when there is no error stream. Codes below 400, 3xx
        // included, reach Response.
        if (responseCode >= 400) {
            InputStream errorStream = mURLConnection.getErrorStream();
            String errorMsg = errorStream == null ? null : new String(readStream(errorStream));
            throw new IOException("HTTP " + responseCode + " error: " + errorMsg);
        }
        return new Response(mURLConnection);
    }

    @Override
    public String toString() {
        String parameters;
        if (mBody == null) {
            parameters = mParameters.toString();
        } else {
            parameters = bytesToString(mBody);
        }
        return "Request{" + "mUrl='" + mUrl + '\'' //
                + ", mMethod='" + mMethod + '\'' //
                + ", mRequestListener=" + mRequestListener //
                + ", mHeaders=" + mHeaders //
                + ", mParameters=" + parameters //
                + '}';
    }

    /**
     * Reads 4096-byte chunks until end of stream and closes the passed stream in every case.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream;
             ByteArrayOutputStream infoStream = new ByteArrayOutputStream()) {
            byte[] bytes = new byte[4096];
            int len;
            while ((len = in.read(bytes)) != -1) {
                infoStream.write(bytes, 0, len);
            }
            return infoStream.toByteArray();
        }
    }

    private static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
